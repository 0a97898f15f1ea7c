/*
 * Runs a membership purchase screen. On start it fetches the plan list, header settings, payment
 * channel data and a pay-version flag, and fills two sets of three price cards from the first
 * three plans. The chosen plan is held in mId, mMoney and mTime. The card handlers and the price
 * adapter's item listener overwrite these fields, and the order requests read them later. When
 * pay_version is 2, a bottom popup picks WeChat or Alipay and requestConfig routes to requestOrder
 * or payItem; otherwise requestChannel and requestOrderList drive the order. In login mode, the
 * screen hands over to HomeActivity as soon as the user-detail response carries a member_time.
 */
package com.garnodex.hfwssj.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.ChannelBean
import com.garnodex.hfwssj.bean.ConfigBean
import com.garnodex.hfwssj.bean.PayDataBean
import com.garnodex.hfwssj.bean.PayItem
import com.garnodex.hfwssj.bean.PublicBean
import com.garnodex.hfwssj.bean.UserDetailBean
import com.garnodex.hfwssj.bean.VipListResponse
import com.garnodex.hfwssj.bean.VipSetBean
import com.garnodex.hfwssj.bean.WeChatBean
import com.garnodex.hfwssj.bean.payBean
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.ui.activity.home.HomeActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.ui.adapter.VipPriceAdapter
import com.garnodex.hfwssj.ui.adapter.VipRightsNewAdapter
import com.garnodex.hfwssj.ui.view.CustomPopWindow
import com.garnodex.hfwssj.utils.APKVersionCodeUtils
import com.garnodex.hfwssj.utils.KeyBoardUtils
import com.garnodex.hfwssj.utils.Logger
import com.garnodex.hfwssj.utils.MD5Utils
import com.garnodex.hfwssj.utils.MacUtil
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.StringUtil.ifMoney
import com.garnodex.hfwssj.utils.click
import com.garnodex.hfwssj.utils.toast
import com.google.gson.Gson
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Payment results reach this activity by three routes: onActivityResult for request codes PAY_CODE
 * and UNION_CODE, mHandler for the Alipay SDK result, and the WeChat SDK calls made in wxPay and
 * startWxPay. The order callbacks call back into the internal methods, so those methods must stay
 * non-private.
 */
class VipActivity : BaseActivity() {
    /**
     * Built once with the activity. requestVipList replaces its data with the full plan list, so
     * adapter positions match memberList indexes. Its item listener reads data[pos] to set the
     * selection before it starts a purchase.
     */
    private val priceAdapter = VipPriceAdapter()
    /**
     * Filled by initData with eight fixed entries and handed to the rights grid adapter in
     * initView.
     */
    private var rightsListNew: MutableList<PublicBean> = mutableListOf()
    /**
     * Value stamped on the Message's what field in executePay, so the handler can recognise the
     * Alipay payV2 result. It is 0 here and nothing in this class changes it.
     */
    private var SDK_PAY_FLAG = 0
    /**
     * Request code that onActivityResult uses to read a pay_result string from the returned extras
     * and show it in a dialog.
     */
    private val UNION_CODE = 10
    /**
     * Request code that onActivityResult uses to read a serialized OrderInfo from the returned
     * intent.
     */
    private val PAY_CODE = 100


    /**
     * Set only when the payVersion response has a data object, and 0 until then. The purchase
     * button, the price adapter listener and requestConfig all compare it to 2. A tap before the
     * response arrives therefore takes the requestChannel path, not the popup.
     */
    private var pay_version: Int = 0
    /**
     * Assigned in requestConfig when the response parses to a non-null bean. paymentInformation
     * reads many of its fields, so it has to run after a successful requestConfig, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var config: ConfigBean
    /**
     * Assigned from the requestData response. showPopListView and requestConfig index channel[0]
     * directly, so both depend on that response having arrived and holding at least one channel.
     */
    internal lateinit var vipDataBean: PayDataBean

    private var mId = 10
    internal var mMoney = "30"
    private var mTime = 90
    /**
     * True until the first plan list with data arrives. requestVipList then copies data[0].id into
     * mId once and sets this to false.
     */
    private var state = true

    /**
     * Stays "noLogin" unless the launching intent carries a "login" extra. Only the exact value
     * "login" turns on the logout-on-back behaviour and the membership re-check in onResume and
     * onNewIntent.
     */
    private var login = "noLogin"

    /**
     * Empty until requestVipList succeeds. iniNewPrice and setPriceSelect copy a plan into the
     * selection only when this list is non-empty, so before the list loads a card tap changes
     * styling but not mId, mMoney or mTime.
     */
    private var memberList: List<VipListResponse.DataBean> = mutableListOf()

    /**
     * Runs every time the screen comes back to the foreground, including after an external payment
     * screen closes. In login mode it asks the server whether the user is now a member. It also
     * hides any loading dialog left up by requestChannel or requestConfig.
     */
    override fun onResume() {
        super.onResume()
        if (login == "login") {
            requestUserDetail()
        }
        // 隐藏加载弹窗
        hideLoading()
    }

    /**
     * Posts only the stored token. A missing data object returns early. A data object with a
     * non-null member_time counts as an active membership: the method opens HomeActivity and
     * finishes this screen. A null member_time leaves the screen unchanged, and errors are
     * ignored.
     */
    private fun requestUserDetail() {
        val params = JSONObject().apply {
            put("token", SaveUtil.getToken())
             }
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, params.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:${data}")
               // Parses the whole response body. Only data and its member_time are looked at
               // below.
               val json= Gson().fromJson(data.toString(), UserDetailBean::class.java)
                if(json.data==null){
                    return
                }
                if(json.data.member_time!=null){
                    val intent = Intent(this@VipActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onError(meg: String?) {
            }
        })
    }

    /**
     * Layout that BaseActivity inflates for this screen. showPopListView also inflates it again to
     * get an anchor view for the popup.
     */
    override fun layoutId(): Int {
        return R.layout.activity_vip
    }

    /**
     * Builds the eight fixed membership-rights entries shown in the four-column grid. The list is
     * cleared first, so a second call replaces the entries instead of appending eight more.
     */
    override fun initData() {
        //会员特权优化
        rightsListNew.clear()
        rightsListNew.add(PublicBean(R.drawable.img_rights_new1, "文档查找"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new2, "个性设置"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new3, "照片查找"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new4, "无限使用"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new5, "照片恢复"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new6, "视频查找"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new7, "超快速度"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new8, "加密文件"))
    }

    /**
     * Sets up the toolbar and the login mode, the purchase entry points, the rights grid and both
     * card sets. It then marks card 0 of the first set as selected.
     */
    override fun initView() {
        // 修改 toolbar
        findViewById<TextView>(R.id.toolbar_vip).text = "会员中心"
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
            ContextCompat.getColor(
                this@VipActivity,
                R.color.bgg_color
            )
        )
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                this@VipActivity,
                R.drawable.black_back2
            )
        )
        // The extra is read a second time inside the branch; the non-null check above is what
        // makes the !! safe.
        if(intent.getStringExtra("login")!=null){
            login=intent.getStringExtra("login")!!
        }

        // toolbar 左侧按钮事件
        findViewById<ImageButton>(R.id.toolbar_left_image_back).setOnClickListener {
            // In login mode, leaving the screen clears the stored token and opens LoginActivity,
            // the same as onBackPressed. Otherwise it just finishes.
            if (login == "login") {
                SaveUtil.setToken(null)
                startActivity(Intent(this@VipActivity, LoginActivity::class.java))
                finish()
            } else {
                finish()
            }
        }
        // The click proceeds only when operateLock.doing accepts the view. With pay_version 2 the
        // popup opens. Otherwise requestChannel and requestConfig(0, "sand") are fired together.
        // In that case requestConfig only stores config, because its routing block needs
        // pay_version 2.
        findViewById<Button>(R.id.btnNewPurchase).click {
            if (!operateLock.doing(it)) return@click
            if (pay_version == 2) {
                showPopListView()
            } else {
                requestChannel()
                requestConfig(0, "sand")
            }
        }

        // Four columns, so the eight rights entries lay out as two rows.
        findViewById<RecyclerView>(R.id.rvRightNew).layoutManager = GridLayoutManager(this, 4)
        val vipRightsAdapter = VipRightsNewAdapter()
        vipRightsAdapter.setList(rightsListNew)
        findViewById<RecyclerView>(R.id.rvRightNew).adapter = vipRightsAdapter

        // The listener copies the tapped plan into mId, mMoney and mTime before the lock check. A
        // tap that operateLock rejects still changes the selection used by later purchases.
        priceAdapter.setOnItemClickListener(object :
            VipPriceAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                //设置当前点击的标识

                mId = priceAdapter.data[pos].id
                mMoney = priceAdapter.data[pos].money
                mTime = priceAdapter.data[pos].day_time
                if (!operateLock.doing(view)) return
                if (pay_version == 2) {
                    showPopListView()
                } else {
                    requestChannel()
                    requestConfig(0, "sand")
                }

            }
        })
        //默认被选中为index为0
        iniNewPrice(0)
        // First card set. Each container selects its index (0, 1 or 2) through iniNewPrice, which
        // restyles the three cards and, once plans are loaded, copies that plan into the
        // selection.
        findViewById<RelativeLayout>(R.id.newLinPrice1).click {
            iniNewPrice(0)
        }
        findViewById<LinearLayout>(R.id.newLinPrice2).click {
            iniNewPrice(1)
        }
        findViewById<LinearLayout>(R.id.newLinPrice3).click {
            iniNewPrice(2)
        }


        //新版切换

        findViewById<RelativeLayout>(R.id.rl_one).click {
            // Second card set. It writes the same selection fields as the first set, so whichever
            // set the user tapped last wins.
            setPriceSelect(0)
        }
        findViewById<RelativeLayout>(R.id.rl_two).click {
            setPriceSelect(1)
        }
        findViewById<RelativeLayout>(R.id.rl_three).click {
            setPriceSelect(2)
        }
    }

    /**
     * Restyles the second card set so that card index looks selected and the other two look
     * unselected. When the plan list is loaded, it also copies plan index into mId, mMoney and
     * mTime and shows its price. Callers pass only 0, 1 or 2.
     */
    private fun setPriceSelect(index: Int) {
        //选中样式
        when (index) {
            // Selected styling: shap_price_select background, white day, title and price text,
            // h_price on the struck-out original price, and the description switched to main_color
            // text on the shape_white_10 background. The other two cards get the unselected
            // background with shap_main_6 descriptions.
            0 -> {
                findViewById<RelativeLayout>(R.id.rl_one).setBackgroundResource(R.drawable.shap_price_select)
                findViewById<TextView>(R.id.tv_day1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_card_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_price_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_hprice_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.h_price
                    )
                )
                findViewById<TextView>(R.id.tv_desc_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.main_color
                    )
                )
                findViewById<TextView>(R.id.tv_desc_1).setBackgroundResource(R.drawable.shape_white_10)

                //未选中样式
                findViewById<RelativeLayout>(R.id.rl_two).setBackgroundResource(R.drawable.shap_price_unselect)
                findViewById<TextView>(R.id.tv_day2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_card_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_price_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff000000
                    )
                )
                findViewById<TextView>(R.id.tv_hprice_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tv_desc_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_desc_2).setBackgroundResource(R.drawable.shap_main_6)

                // The third card is reset to the unselected look in the same way as the second, so
                // exactly one card in this set ever shows as selected.
                findViewById<RelativeLayout>(R.id.rl_three).setBackgroundResource(R.drawable.shap_price_unselect)
                findViewById<TextView>(R.id.tv_day3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_card_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_price_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff000000
                    )
                )
                findViewById<TextView>(R.id.tv_hprice_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tv_desc_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_desc_3).setBackgroundResource(R.drawable.shap_main_6)


            }
            // Same pattern as index 0, with the second card selected and the first and third
            // reset.
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_two).setBackgroundResource(R.drawable.shap_price_select)
                findViewById<TextView>(R.id.tv_day2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_card_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_price_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_hprice_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.h_price
                    )
                )
                findViewById<TextView>(R.id.tv_desc_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.main_color
                    )
                )
                findViewById<TextView>(R.id.tv_desc_2).setBackgroundResource(R.drawable.shape_white_10)


                //未选中样式
                findViewById<RelativeLayout>(R.id.rl_one).setBackgroundResource(R.drawable.shap_price_unselect)
                findViewById<TextView>(R.id.tv_day1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_card_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_price_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff000000
                    )
                )
                findViewById<TextView>(R.id.tv_hprice_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tv_desc_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_desc_1).setBackgroundResource(R.drawable.shap_main_6)

                findViewById<RelativeLayout>(R.id.rl_three).setBackgroundResource(R.drawable.shap_price_unselect)
                findViewById<TextView>(R.id.tv_day3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_card_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_price_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff000000
                    )
                )
                findViewById<TextView>(R.id.tv_hprice_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tv_desc_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_desc_3).setBackgroundResource(R.drawable.shap_main_6)
            }
            // Same pattern as index 0, with the third card selected and the first and second
            // reset.
            2 -> {
                findViewById<RelativeLayout>(R.id.rl_three).setBackgroundResource(R.drawable.shap_price_select)
                findViewById<TextView>(R.id.tv_day3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_card_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_price_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_hprice_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.h_price
                    )
                )
                findViewById<TextView>(R.id.tv_desc_3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.main_color
                    )
                )
                findViewById<TextView>(R.id.tv_desc_3).setBackgroundResource(R.drawable.shape_white_10)


                //未选中样式
                findViewById<RelativeLayout>(R.id.rl_one).setBackgroundResource(R.drawable.shap_price_unselect)
                findViewById<TextView>(R.id.tv_day1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_card_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_price_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff000000
                    )
                )
                findViewById<TextView>(R.id.tv_hprice_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tv_desc_1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_desc_1).setBackgroundResource(R.drawable.shap_main_6)

                findViewById<RelativeLayout>(R.id.rl_two).setBackgroundResource(R.drawable.shap_price_unselect)
                findViewById<TextView>(R.id.tv_day2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_card_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff333333
                    )
                )
                findViewById<TextView>(R.id.tv_price_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.app_ff000000
                    )
                )
                findViewById<TextView>(R.id.tv_hprice_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tv_desc_2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tv_desc_2).setBackgroundResource(R.drawable.shap_main_6)
            }
        }
        //赋值


        if (memberList.size != 0) {
            // Copies plan index into the purchase selection and shows its price with a yen prefix
            // in newPrice. For example, index 1 copies memberList[1].id, money and day_time.
            mId = memberList[index].id
            mMoney = memberList[index].money
            mTime = memberList[index].day_time
            findViewById<TextView>(R.id.newPrice).text = "¥" + memberList[index].money
        }
    }

    /**
     * Restyles the first card set. It sets the selected state on the chosen container, which
     * state-list drawables can react to, and colours that card's price and day text new_price
     * while the others get new_price_no. The generic types passed to findViewById must match the
     * layout: newLinPrice1 is a RelativeLayout, and the other two are LinearLayouts.
     */
    private fun iniNewPrice(index: Int) {
        when (index) {
            0 -> {
                //线性一布局选中
                findViewById<RelativeLayout>(R.id.newLinPrice1).isSelected = true
                // Clearing the other two containers keeps exactly one card in this set selected.
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected = false

                //线性一布局选中默认颜色
                findViewById<TextView>(R.id.newPrice1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price
                    )
                )
                findViewById<TextView>(R.id.newPrice2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
                findViewById<TextView>(R.id.newPrice3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )

                //线性一天数字默认颜色
                findViewById<TextView>(R.id.newDay1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price
                    )
                )
                findViewById<TextView>(R.id.newDay2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
                findViewById<TextView>(R.id.newDay3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
            }
            1 -> {
                //线性二布局选中
                findViewById<RelativeLayout>(R.id.newLinPrice1).isSelected = false
                // Index 1 selects the middle container; the colour changes below follow the same
                // one-on, two-off pattern.
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected = true
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected = false

                //线性二布局选中颜色
                findViewById<TextView>(R.id.newPrice1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
                findViewById<TextView>(R.id.newPrice2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price
                    )
                )
                findViewById<TextView>(R.id.newPrice3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )

                //线性二天数字选中颜色
                findViewById<TextView>(R.id.newDay1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
                findViewById<TextView>(R.id.newDay2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price
                    )
                )
                findViewById<TextView>(R.id.newDay3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
            }
            2 -> {
                //线性三布局选中
                findViewById<RelativeLayout>(R.id.newLinPrice1).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected = false
                // Index 2 selects the last container; the colour changes below follow the same
                // one-on, two-off pattern.
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected = true
                //线性三布局选中颜色

                findViewById<TextView>(R.id.newPrice1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
                findViewById<TextView>(R.id.newPrice2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
                findViewById<TextView>(R.id.newPrice3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price
                    )
                )

                //线性三天数字选中颜色
                findViewById<TextView>(R.id.newDay1).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
                findViewById<TextView>(R.id.newDay2).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price_no
                    )
                )
                findViewById<TextView>(R.id.newDay3).setTextColor(
                    ContextCompat.getColor(
                        this@VipActivity,
                        R.color.new_price
                    )
                )
            }
        }
        //赋值
        if (memberList.size != 0) {
            // Same copy as in setPriceSelect. Both card sets feed the same three selection fields.
            mId = memberList[index].id
            mMoney = memberList[index].money
            mTime = memberList[index].day_time
            findViewById<TextView>(R.id.newPrice).text = "¥" + memberList[index].money
        }
    }

    /**
     * Fires four independent requests without chaining them. Their responses can arrive in any
     * order. Until payVersion and requestData have answered, pay_version is 0 and vipDataBean is
     * unset.
     */
    override fun start() {
        requestVipList()
        requestWalk()
        requestData()
        payVersion()
    }

    /**
     * Posts the token with the fixed app_id 165. On success it fills both card sets from data[0],
     * data[1] and data[2] directly, so the response is expected to hold at least three plans.
     */
    private fun requestVipList() {
        val param = JSONObject()
        param.put("token", SaveUtil.getToken())
        param.put("app_id", 165)

        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestVipList,
            param.toString(),
            object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "会员列表 data:${data}")
                    val json = Gson().fromJson(data.toString(), VipListResponse::class.java)
                    //赋值
                    if (json.data != null) {
                        // Assigned before the two selection calls below, so they can copy plan 0
                        // into mId, mMoney and mTime.
                        memberList = json.data

                        if (state) {
                            mId = json.data[0].id
                            state = false
                        }
                        //默认被选中为index为0
                        iniNewPrice(0)
                        // Both card sets are reset to their first card. A refreshed list therefore
                        // replaces any earlier selection with plan 0.
                        setPriceSelect(0)

                        findViewById<TextView>(R.id.newDay1).text =
                            "VIP｜" + json.data[0].day_time.toString() + "天会员"
                        findViewById<TextView>(R.id.newDay2).text =
                            "VIP｜" + json.data[1].day_time.toString() + "天会员"
                        findViewById<TextView>(R.id.newDay3).text =
                            "VIP｜" + json.data[2].day_time.toString() + "天会员"

                        findViewById<TextView>(R.id.newPrice1).text = "¥ " + json.data[0].money
                        findViewById<TextView>(R.id.newPrice2).text = "¥ " + json.data[1].money
                        findViewById<TextView>(R.id.newPrice3).text = "¥ " + json.data[2].money

                        var pic1 =
                            ifMoney(json.data[0].originalMoney).toDouble() - ifMoney(json.data[0].money).toDouble()
                        var pic2 =
                            ifMoney(json.data[1].originalMoney).toDouble() - ifMoney(json.data[1].money).toDouble()
                        var pic3 =
                            ifMoney(json.data[2].originalMoney).toDouble() - ifMoney(json.data[2].money).toDouble()

                        //赋值
                        findViewById<TextView>(R.id.tv_day1).text =
                            "${json.data[0].day_time}" + "天"
                        findViewById<TextView>(R.id.tv_day2).text =
                            "${json.data[1].day_time}" + "天"
                        findViewById<TextView>(R.id.tv_day3).text =
                            "${json.data[2].day_time}" + "天"
                        findViewById<TextView>(R.id.tv_card_1).text =
                            json.data[0].title
                        findViewById<TextView>(R.id.tv_card_2).text =
                            json.data[1].title
                        findViewById<TextView>(R.id.tv_card_3).text =
                            json.data[2].title
                        findViewById<TextView>(R.id.tv_price_1).text =
                            "¥" + ifMoney(json.data[0].money)
                        findViewById<TextView>(R.id.tv_price_2).text =
                            "¥" + ifMoney(json.data[1].money)
                        findViewById<TextView>(R.id.tv_price_3).text =
                            "¥" + ifMoney(json.data[2].money)

                        // Original prices are shown with a yen prefix and drawn struck through,
                        // next to the sale price in tv_price.
                        findViewById<TextView>(R.id.tv_hprice_1).text =
                            "¥" + ifMoney(json.data[0].originalMoney)
                        findViewById<TextView>(R.id.tv_hprice_2).text =
                            "¥" + ifMoney(json.data[1].originalMoney)
                        findViewById<TextView>(R.id.tv_hprice_3).text =
                            "¥" + ifMoney(json.data[2].originalMoney)
                        findViewById<TextView>(R.id.tv_hprice_1).paint.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                        findViewById<TextView>(R.id.tv_hprice_2).paint.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                        findViewById<TextView>(R.id.tv_hprice_3).paint.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                        // Each card's description shows the plan's avg text from the server
                        // unchanged.
                        findViewById<TextView>(R.id.tv_desc_1).text = json.data[0].avg
                        findViewById<TextView>(R.id.tv_desc_2).text = json.data[1].avg
                        findViewById<TextView>(R.id.tv_desc_3).text = json.data[2].avg
                        // The adapter gets the full list, which can hold more than three plans.
                        // Its positions line up with memberList.
                        priceAdapter.setList(json.data)
                        priceAdapter.notifyDataSetChanged()
                    }

                }

                // Failures are only logged. The cards keep their layout text and the selection
                // keeps its defaults.
                override fun onError(meg: String?) {
                    Logger.d("test", "会员列表 meg:${meg}")
                }
            })
    }


    // 请求 VIP 个性设置接口
    private fun requestWalk() {
        // Fetches header settings. When is_head is 1, the toolbar title becomes head.content, but
        // only if head_id is above 0 and head is present; otherwise it becomes "VIP". Any other
        // is_head value shows the bg_new image instead. Loading is hidden on success and on error.
        val params = JSONObject().apply {
            put("token", SaveUtil.getToken())
        }
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipSet, params.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val json = Gson().fromJson(data.toString(), VipSetBean::class.java)
                if (json.data != null) {
                    // The settings sit two levels down, in data.data. A response without the inner
                    // data object is not checked here.
                    if (json.data.data.is_head == 1) {

                        if (json.data.data.head_id > 0 && json.data.data.head != null) {
                            findViewById<TextView>(R.id.toolbar_vip).text =
                                json.data.data.head.content
                        } else {
                            findViewById<TextView>(R.id.toolbar_vip).text = "VIP"
                        }
                    } else {
                        findViewById<ImageView>(R.id.bg_new).visibility = View.VISIBLE
                    }

                }
                hideLoading()
            }

            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:${meg}")
                hideLoading()
            }
        })
    }

    // 请求支付数据接口
    private fun requestData() {
        // Sends the token and the build flavor code. It stores the whole parsed bean, whose
        // channel[0] later decides the popup's payment options, the discount and the merchant
        // codes.
        val params = JSONObject().apply {
            put("token", SaveUtil.getToken())
            put("code", APKVersionCodeUtils.getFlavor())
        }
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipData, params.toString(), object :
            OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "支付数据 data:${data}")
                val json = Gson().fromJson(data.toString(), PayDataBean::class.java)
                // Only a non-null parse replaces vipDataBean, so a previous value would stay in
                // place.
                if (json == null) {
                    return
                } else {
                    vipDataBean = json
                }
            }

            override fun onError(meg: String?) {
                // The error path calls hideLoadings, not the hideLoading used everywhere else in
                // this class.
                hideLoadings()
                Logger.d("test", "支付数据 meg:${meg}")
            }
        })
    }

    // 请求获取订单信息
    internal fun requestOrder(id: Int, code: String, payType: Int) {
        // Sends the plan id, the merchant code string and the numeric pay type (1 for WeChat or 2
        // for Alipay, as routed by requestConfig). OrderCallback gets the pay type and this
        // activity to handle the response.
        val params = JSONObject().apply {
            put("token", SaveUtil.getToken())
            put("level_id", id)
            put("merchant_type", code)
            put("pay_type", payType)
        }
        Logger.d("test", "获取订单信息 json:${params}")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestOrder,
            params.toString(),
            OrderCallback(payType, this)
        )
    }

    // 获取通道权限
    private fun requestChannel() {
        // Shows loading, then posts the token, the fixed app_id 165 and the flavor code. Only the
        // first channel's pay_status is examined, and each listed status is passed on as the
        // payType string with the current mId and mMoney.
        showLoading()
        val params = JSONObject().apply {
            put("token", SaveUtil.getToken())
            put("app_id", 165)
            put("code", APKVersionCodeUtils.getFlavor())
        }
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, params.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val json = Gson().fromJson(data.toString(), ChannelBean::class.java)
                if (!json.data.isNullOrEmpty()) {
                    // For example, a first entry with pay_status "alipay" calls
                    // requestOrderList(mId, mMoney, "alipay"). The value "false" shows the
                    // recharge-suspended toast and hides loading.
                    when (json.data[0].pay_status) {
                        "alipay" -> requestOrderList(mId, mMoney, "alipay")
                        "sand" -> requestOrderList(mId, mMoney, "sand")
                        "sandH5" -> requestOrderList(mId, mMoney, "sandH5")
                        "primeval" -> requestOrderList(mId, mMoney, "primeval")
                        "reapal" -> requestOrderList(mId, mMoney, "reapal")
                        "sxy" -> requestOrderList(mId, mMoney, "sxy")
                        "false" -> {
                            toast(this@VipActivity, "暂停会员充值业务！")
                            hideLoading()
                        }
                    }
                } else {
                    // A null or empty channel list is treated like "false": the same toast is
                    // shown and loading is hidden.
                    toast(this@VipActivity, "暂停会员充值业务！")
                    hideLoading()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:${meg}")
                hideLoading()
            }
        })
    }

    //获取支付版本
    private fun payVersion() {
        // Sends the token and the flavor as channel. pay_version changes only when the response
        // has a data object; an error or a missing data object leaves it at 0.
        val params = JSONObject().apply {
            put("token", SaveUtil.getToken())
            put("channel", APKVersionCodeUtils.getFlavor())
        }
        OkHttpUtils.getInstance().postJson(ApiConfig.payVersion, params.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:${data}")
                val json = Gson().fromJson(data.toString(), payBean::class.java)
                if (json.data == null) {
                    return
                }
                pay_version = json.data.pay_version
            }

            override fun onError(meg: String?) {
            }
        })
    }

    //获取支付配置信息接口
    internal fun requestConfig(payId: Int, type: String) {
        // Loads the payment configuration for the given type string and stores it in config. The
        // payment routing below only runs when pay_version is 2. There, payId 1 uses
        // channel[0].pay_wx and payId 2 uses channel[0].pay_ali. Any other payId, including the 0
        // sent from the non-popup path, shows a payment-paused toast.
        showLoading()
        val params = JSONObject().apply {
            put("token", SaveUtil.getToken())
            put("type", type)
        }
        Logger.d("test", "配置信息 json:${params}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestConfig, params.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "配置信息+++++ data:${data}")
                val json = Gson().fromJson(data.toString(), ConfigBean::class.java)
                // Loading is hidden before routing, because payItem and requestOrder start new
                // requests of their own.
                hideLoading()
                if (json != null) {
                    config = json
                }
                if (pay_version == 2) {
                    when (payId) {
                        1 -> {
                            // A WeChat code of "primeval" goes to requestOrder; any other WeChat
                            // code goes to payItem.
                            if (vipDataBean.channel[0].pay_wx == "primeval") {
                                requestOrder(mId, vipDataBean.channel[0].pay_wx, payId)
                            } else {
                                payItem(mId, vipDataBean.channel[0].pay_wx, payId)
                            }
                        }
                        2 -> {
                            // For Alipay, "primeval" and "alipay" both go to requestOrder. For
                            // example, pay_ali "alipay" leads to requestOrder(mId, "alipay", 2).
                            // Any other code goes to payItem.
                            if (vipDataBean.channel[0].pay_ali == "primeval") {
                                requestOrder(mId, vipDataBean.channel[0].pay_ali, payId)
                            } else if (vipDataBean.channel[0].pay_ali == "alipay") {
                                requestOrder(mId, vipDataBean.channel[0].pay_ali, payId)
                            } else {
                                payItem(mId, vipDataBean.channel[0].pay_ali, payId)
                            }
                        }
                        else -> {
                            showToastFailure("已暂停支付业务")
                        }
                    }
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
            }
        })
    }

    // 请求获取支付列表
    private fun requestOrderList(id: Int, money: String, payType: String) {
        // Only the token is posted. The plan id and the channel string are given to
        // OrderListCallback, together with this activity, for the next step.
        val params = JSONObject().apply {
            put("token", SaveUtil.getToken())
        }
        Logger.d("test", "获取支付信息 json:${params}")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestPayType,
            params.toString(),
            OrderListCallback(payType, this, id)
        )
    }

    // 请求支付下单接口
    internal fun payItem(id: Int, code: String, payType: Int) {
        // Hides loading, then posts the merchant code, the pay type and the plan id. It also sends
        // a terminal_info string built from MacUtil values in the form IMEI_MAC/serial_pseudoID,
        // plus the local IP. PayItemCallback gets the code and pay type to handle the response.
        hideLoading()
        val params = JSONObject().apply {
            put("token", SaveUtil.getToken())
            put("merchant_type", code)
            put("pay_type", payType)
            put(
                "terminal_info", MacUtil.getIMEI(this@VipActivity) + "_" + MacUtil.getMac(this@VipActivity) +
                    "/" + MacUtil.getSerialNumber() + "_" + MacUtil.getUniquePsuedoID()
            )
            put("level_id", id)
            put("ip", MacUtil.getlocalIp())
        }
        Logger.d("test", "获取订单信息 json:${params}")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestPayItem,
            params.toString(),
            PayItemCallback(code, this, payType)
        )
    }

    // 显示底部 PopupWindow
    @SuppressLint("SetTextI18n")
    private fun showPopListView() {
        // 设置背景颜色变暗
        bgAlpha(0.5f)
        // 弹窗视图
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.template_order_payment_method, null)

        //锚视图
        val rootView = LayoutInflater.from(this).inflate(R.layout.activity_vip, null)
        //处理popWindow 显示内容
        // 1 VIP ｜ 30天会员 VIP X
        val type = Ref.IntRef()
        // The type holder starts at 3, meaning no usable method. The code below sets it to 2 when
        // Alipay is offered, or to 1 when only WeChat is. Ref.IntRef is a mutable box, so the
        // click handlers created at the end share it and can change it.
        type.element = 3
        // The popup header shows the selected plan's day count from mTime.
        contentView.findViewById<TextView>(R.id.op_time).text = "$mTime" + "天会员"
        // 2 立减
        //打印
        Logger.d(TAG, "showPopListView: +++++++++++++++" + vipDataBean.channel[0].discount)
        // Only the exact string "0.00" hides the reduction row and the original-price card. Any
        // other text, such as "0", shows them.
        if (vipDataBean.channel[0].discount.equals("0.00")) {
            contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
            contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility =
                View.GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility =
                View.VISIBLE
            contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility =
                View.VISIBLE
        }
        // The reduction label and the struck-out original price are filled in whether or not they
        // are visible.
        contentView.findViewById<TextView>(R.id.op_pay_reduction).text =
            "立减" + vipDataBean.channel[0].discount + '元'
        contentView.findViewById<TextView>(R.id.op_original_price).text =
            "¥" + ifMoney(mMoney)
        contentView.findViewById<TextView>(R.id.op_original_price).paint.isAntiAlias =
            true
        contentView.findViewById<TextView>(R.id.op_original_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG
        // The popup is sized to 60% of the display height. For example, a 2000 px display gives a
        // 1200 px popup.
        val screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight()
        //设置PopupWindow的View
        val customPopWindow =
            CustomPopWindow.PopupWindowBuilder(this).setView(contentView).size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (screenHeight * 0.60).toInt()
            )
                .setOnDissmissListener {
                    // 设置背景颜色变化为正常状态
                    bgAlpha(1f)
                }
                // 显示动画
                .setAnimationStyle(R.style.PopAnimation).create().showAtLocation(
                    rootView,
                    Gravity.BOTTOM, 0, 0
                )
        //通道 is_pay_wx 微信 is_pay_ali 支付宝
        if (vipDataBean.channel[0].is_pay_wx == 1) {
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility =
                View.VISIBLE
            contentView.findViewById<View>(R.id.op_line).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        } else {
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility =
                View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
        }
        // When Alipay is enabled it becomes the default choice, and the amount shown has the
        // discount subtracted.
        if (vipDataBean.channel[0].is_pay_ali == 1) {
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility =
                View.VISIBLE
            if (vipDataBean.channel[0].discount.equals("0.00")) {
                contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility =
                    View.GONE
                contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility =
                    View.GONE
            } else {
                contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility =
                    View.VISIBLE
                contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility =
                    View.VISIBLE
            }
            val aliPrice =
                mMoney.toDouble() - vipDataBean.channel[0].discount.toDouble()
            //  默认 显示支付宝支付
            contentView.findViewById<Button>(R.id.op_button)
                .text = "支付宝支付：${ifMoney(aliPrice.toString())}元"

            contentView.findViewById<TextView>(R.id.op_price)
                .text = ifMoney(aliPrice.toString())
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
            //设置当前支付类型是 alipay
            type.element = 2
        } else {
            // Without Alipay, the divider is hidden even if the WeChat block made it visible.
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
            // WeChat alone becomes the default at the full mMoney, with no discount subtracted.
            // With neither method enabled, the button reads payment-paused and the type stays 3.
            if (vipDataBean.channel[0].is_pay_wx == 1) {
                contentView.findViewById<Button>(R.id.op_button)
                    .text = "微信支付：${ifMoney(mMoney)}元"
                // 修改默认支付类型
                contentView.findViewById<ImageView>(R.id.op_weChat_payment)
                    .isSelected = true
                contentView.findViewById<TextView>(R.id.op_price)
                    .text = ifMoney(mMoney)
                type.element = 1
            } else {
                contentView.findViewById<Button>(R.id.op_button)
                    .text = "暂停支付业务"
                type.element = 3
            }
        }
        //处理逻辑
        //1 关闭弹窗
        contentView.findViewById<LinearLayout>(R.id.op_pay_close)
            .click(PopCloseListener(customPopWindow, this))

        // 2 监听 alipay
        contentView.findViewById<LinearLayout>(R.id.op_aliPay_item)
            .click(AliPayItemClick(contentView, this, type))
        // 3 监听 wxpay
        contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item)
            .click(WeChatItemClick(contentView, this, type))
        // 4 监听 button
        contentView.findViewById<Button>(R.id.op_button)?.let {
            // The close, Alipay, WeChat and button handlers all receive the same popup and type
            // holder. A method chosen inside the popup is therefore what the pay button sees when
            // tapped.
            it.click(
                PayButtonClick(customPopWindow, this, type)
            )
        }
    }

    //收银台支付
    internal fun paymentInformation(data: PayItem.Data) {
        //获取支付信息
        var json = JSONObject()
        // Builds the JSON string for PayUtil.CashierPay. Order fields come from the server's
        // PayItem data, and the remaining flags come from config, so requestConfig must have
        // succeeded first.
        try {
            json.put("version", data.version)
            json.put("sign_type", "MD5")
            json.put("mer_no", data.mer_no)
            json.put("mer_key", data.mer_key)
            json.put("mer_order_no", data.mer_order_no)
            json.put("create_time", data.create_time)
            json.put("expire_time", data.expire_time)
            json.put("order_amt", data.order_amt)
            json.put("notify_url", data.notify_url)
            json.put("return_url", data.return_url)
            json.put("create_ip", data.create_ip)
            json.put("goods_name", data.goods_name)
            json.put("store_id", data.store_id)
            json.put("product_code", data.product_code)
            json.put("clear_cycle", data.clear_cycle)
            val jsonObject = JSONObject()
            json.put("pay_extra", data.pay_extra)
            jsonObject.put("mer_app_id", config.mer_app_id)
            jsonObject.put("openid", config.openid)
            jsonObject.put("buyer_id", config.buyer_id)
            jsonObject.put("wx_app_id", config.wx_app_id)
            jsonObject.put("gh_ori_id", config.gh_ori_id)
            jsonObject.put("path_url", config.path_url)
            jsonObject.put("miniProgramType", config.miniProgramType)
            json.put("accsplit_flag", config.accsplit_flag)
            json.put("jump_scheme", config.jump_scheme)
            json.put("activity_no", config.activity_no)
            json.put("benefit_amount", config.benefit_amount)
            var key = config.signKey
            val properties = HashMap<String, String>()
            // Every getString here throws JSONException if its key is absent. With org.json,
            // putting a null value above removes the key, so any null order field ends up in the
            // catch block.
            properties.put("version", json.getString("version"))
            properties.put("mer_no", json.getString("mer_no"))
            properties.put("mer_key", json.getString("mer_key"))
            properties.put("mer_order_no", json.getString("mer_order_no"))
            properties.put("create_time", json.getString("create_time"))
            properties.put("order_amt", json.getString("order_amt"))
            properties.put("notify_url", json.getString("notify_url"))
            properties.put("create_ip", json.getString("create_ip"))
            properties.put("store_id", json.getString("store_id"))
            properties.put("pay_extra", json.getString("pay_extra"))
            properties.put("accsplit_flag", json.getString("accsplit_flag"))
            properties.put("sign_type", json.getString("sign_type"))
            // activity_no and benefit_amount are added to properties only when non-empty.
            // optString returns an empty string for missing keys, so it does not throw.
            if (!TextUtils.isEmpty(json.optString("activity_no"))) {
                properties.put("activity_no", json.getString("activity_no"))
            }
            if (!TextUtils.isEmpty(json.optString("benefit_amount"))) {
                properties.put("benefit_amount", json.getString("benefit_amount"))
            }

            val treeMap: List<Map.Entry<String, String>> = MD5Utils.sortMap(properties)
            val sb = StringBuilder()
            for (entry in treeMap) {
                val key1: String = entry.key
                val value: String = entry.value
                sb.append(key1).append('=').append(value).append('&')
            }
            sb.append("key")
                .append('=')
                .append(key)
            // The sign sent to the cashier is the server-provided data.sign.
            json.put("sign", data.sign)
            Logger.d("test", json.toString())
        } catch (e: Exception) {
            // Nothing is logged or rethrown here. Execution falls through to CashierPay with
            // whatever fields were put before the failure.
            e.stackTrace
        }
        PayUtil.CashierPay(this, json.toString())
    }

    //wx支付
    internal fun wxPay(wechatInfo: WeChatBean) {
        // 微信支付调用
        val api = WXAPIFactory.createWXAPI(this, wechatInfo.data.appId, false)
        // If the installed WeChat reports an API level below PAY_SUPPORTED_SDK_INT, nothing
        // happens and no message is shown.
        val isPaySupported = api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT
        if (isPaySupported) {
            try {
                // 微信支付调用
                val payReq = PayReq()
                // Every PayReq field is copied from the server's WeChatBean. The SDK call uses
                // them as given, so the server must send a complete signed set.
                payReq.appId = wechatInfo.data.appId
                payReq.partnerId = wechatInfo.data.partnerId
                payReq.prepayId = wechatInfo.data.prepayId
                payReq.nonceStr = wechatInfo.data.nonceStr
                payReq.timeStamp = wechatInfo.data.timeStamp
                payReq.packageValue = wechatInfo.data.packageValue
                payReq.sign = wechatInfo.data.sign
                payReq.extData = "app data" // optional
                showToastSuccess("正在为你调起支付")
                api.sendReq(payReq)
            } catch (e: Exception) {
                // Any exception while building or sending the request is shown to the user as a
                // failure toast with its message.
                showToastFailure("异常：${e.message}")
            }
        }
    }

    /**
     * Created along with the activity. executePay posts the Alipay result map to it from a worker
     * thread.
     */
    private val mHandler: Handler = PayHandler()

    internal fun executePay(info: String) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result
        // map is then sent to mHandler with SDK_PAY_FLAG as what, to be handled off the worker
        // thread.
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result: Map<String, String> = alipay.payV2(info, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Opens a WeChat mini program for the order. The path is pathUrl with token_id=tokenId
     * appended directly, so pathUrl must already end with "?" or "&". For example, "pages/pay?"
     * and "abc" give "pages/pay?token_id=abc". miniProgramType must be a numeric string, or toInt
     * throws.
     */
    private fun startWxPay(ctx: Context, orderInfo: OrderInfo) {

        val appId = orderInfo.wxAppId
        val api = WXAPIFactory.createWXAPI(ctx, appId)
        api.registerApp(appId)

        val req = WXLaunchMiniProgram.Req()
        req.userName = orderInfo.ghOriId
        req.path = "${orderInfo.pathUrl}token_id=${orderInfo.tokenId}"
        req.miniprogramType = orderInfo.miniProgramType.toInt()
        api.sendReq(req)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stays as the payment-exception text unless a recognised pay_result replaces it.
        var message = "支付异常"
        if (data == null) {
            return
        }
        // Only RESULT_OK is handled. Cancelled or failed results with other codes show nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PAY_CODE) {
                // The cast throws if the orderInfo extra is missing. A non-empty tokenId hands off
                // to the WeChat mini program through startWxPay.
                val orderInfo = data.getSerializableExtra("orderInfo") as OrderInfo
                if (!TextUtils.isEmpty(orderInfo.tokenId)) {//微信拉起小程序
                    startWxPay(this, orderInfo)
                } else if (!TextUtils.isEmpty(orderInfo.tradeNo) || !TextUtils.isEmpty(orderInfo.sandTn)) {
                } else if (!TextUtils.isEmpty(orderInfo.tradeUrl)) {
                }
            } else if (requestCode == UNION_CODE) {
                /*
                 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
                 * 通常商户的订单状态的同步放在后台执行，前台只做UI的显示
                 **/
                if (data.extras == null) {
                    return
                }
                // pay_result values are matched case-insensitively: success, fail and cancel each
                // map to a message. Any other value, or a missing one, keeps the default message
                // in the dialog.
                val result: String? = data.extras!!.getString("pay_result")

                if (result != null) {
                    if (result.equals("success", ignoreCase = true)) {
                        message = "支付成功"
                    } else if (result.equals("fail", ignoreCase = true)) {
                        message = "支付失败"
                    } else if (result.equals("cancel", ignoreCase = true)) {
                        message = "用户取消支付"
                    }
                }
                // A single confirm button just dismisses the dialog; order status is not
                // re-queried here.
                val builder = AlertDialog.Builder(this)
                builder.setMessage(message)
                builder.setInverseBackgroundForced(true)
                builder.setNegativeButton("确定",
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                val alert = builder.create()
                alert.show()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        // The new intent is not stored and login is not re-read. Only the existing login mode
        // decides whether membership is re-checked.
        super.onNewIntent(intent)
        if (login == "login") {
            requestUserDetail()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs on every touch before normal dispatch. Its return value is ignored, so the touch
        // always continues to super.
        KeyBoardUtils.isSoftInputShow(this)
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // Mirrors the toolbar back button. In login mode, backing out signs the user out and opens
        // LoginActivity instead of returning to the previous screen.
        if (login == "login") {
            SaveUtil.setToken(null)
            startActivity(Intent(this@VipActivity, LoginActivity::class.java))
            finish()
        } else {
            finish()
        }
    }
}
