/*
 * Builds a home screen of tappable tiles that each open a browser for photos, videos or documents,
 * or open the engineer list. Each tile handler follows one pattern: record a category and label
 * through AppGlobals.setStatistics, send a Umeng "home_click" event whose "name" entry carries the
 * same label, then start the target activity with a "file" extra that picks the source. The two
 * engineer tiles first check SaveUtil.getToken() and open LoginActivity instead when no token is
 * stored. Umeng tracking is notified in pairs from onResume and onPause.
 */
package com.garnodex.hfwssj.ui.activity.home

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseFragment
import com.garnodex.hfwssj.ui.activity.engineers.EngineersListActivity
import com.garnodex.hfwssj.ui.activity.file.DocumentActivity
import com.garnodex.hfwssj.ui.activity.file.PhotoActivity
import com.garnodex.hfwssj.ui.activity.file.VideoActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.utils.AppGlobals
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.isNotNull
import com.garnodex.hfwssj.utils.click
import com.umeng.analytics.MobclickAgent

class Home1Fragment : BaseFragment() {

    companion object {
        /**
         * Factory with no arguments; no bundle is attached, so every instance wires the same
         * tiles.
         */
        fun newInstance(): Home1Fragment {
            return Home1Fragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.layout_home_1
    }


    override fun onResume() {
        super.onResume()
        // MobclickAgent.onResume and onPause are called as a pair with the hosting activity, so
        // removing one side leaves Umeng's resume/pause tracking unbalanced.
        MobclickAgent.onResume(activity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(activity)
    }

    override fun initView() {
        // Engineer tile: the "home_click" event is sent, the "engineer" statistics key is set and
        // EngineersListActivity is opened only when a token is stored. With no token nothing is
        // recorded and LoginActivity opens instead.
        view?.findViewById<RelativeLayout>(R.id.rl_gcs).click {
            if (SaveUtil.getToken().isNotNull()){

                // Here the Umeng event is sent before setStatistics, the reverse of the photo,
                // video and document tiles. The two calls take separate literal arguments, so in
                // this code neither depends on the other's result.
                val hashMap = HashMap<String, String>()
                hashMap.put("name", "工程师")
                MobclickAgent.onEvent(activity, "home_click", hashMap)

                AppGlobals.setStatistics("engineer","工程师")

                val intent = Intent(activity, EngineersListActivity::class.java)
                startActivity(intent)
            }else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        // Leads to the same EngineersListActivity under the same "engineer" statistics key as rl_gcs,
        // but sends no "home_click" analytics event.
        view?.findViewById<RelativeLayout>(R.id.rl_ltjl).click {
            if (SaveUtil.getToken().isNotNull()){

                AppGlobals.setStatistics("engineer","工程师")

                val intent = Intent(activity, EngineersListActivity::class.java)
                startActivity(intent)
            }else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        // Photo tiles: the "file" extra names the photo source for PhotoActivity, and the Umeng
        // "name" always equals the setStatistics label. For example, this tile sends "QQ照片" to
        // both and passes "qqimg" as the extra.
        view?.findViewById<LinearLayout>(R.id.ll_home_qq_img).click {
            AppGlobals.setStatistics("img","QQ照片")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "QQ照片")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "qqimg")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_home_wx_img).click {
            AppGlobals.setStatistics("img","微信照片")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "微信照片")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "wximg")
            startActivity(intent)
        }
        // The album tile passes the bare "img" extra, while the catch-all tile below passes
        // "allimg". These strings go out verbatim, so renaming one changes what PhotoActivity
        // receives under "file".
        view?.findViewById<LinearLayout>(R.id.ll_home_xc_img).click {
            AppGlobals.setStatistics("img","相册照片")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "相册照片")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "img")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_home_other_img).click {
            AppGlobals.setStatistics("img","其他照片")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "其他照片")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "allimg")
            startActivity(intent)
        }


        // Video tiles pass camel-cased extras such as "wxVideo", unlike the lower-case photo
        // extras. The catch-all video tile below sends plain "video".
        view?.findViewById<LinearLayout>(R.id.ll_home_wx_video).click {
            AppGlobals.setStatistics("video","微信视频")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "微信视频")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "wxVideo")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_home_qq_video).click {
            AppGlobals.setStatistics("video","QQ视频")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "QQ视频")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "qqVideo")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_home_dd_video).click {
            AppGlobals.setStatistics("video","钉钉视频")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "钉钉视频")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "ddVideo")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_home_other_video).click {
            AppGlobals.setStatistics("video","其他视频")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "其他视频")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "video")
            startActivity(intent)
        }
        // Document cards use one lower-case type name ("word", "ppt", "pdf") for the statistics
        // label, the Umeng name and the DocumentActivity "file" extra alike. Changing that one
        // string on a card therefore changes all three together.
        view?.findViewById<CardView>(R.id.card_word).click {
            AppGlobals.setStatistics("file","word")
            val hashMap = HashMap<String, String>()
            hashMap.put("name", "word")
            MobclickAgent.onEvent(activity, "home_click", hashMap)
            val intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file","word")
            startActivity(intent)
        }
        view?.findViewById<CardView>(R.id.card_ppt).click {
            AppGlobals.setStatistics("file","ppt")
            val hashMap = HashMap<String, String>()
            hashMap.put("name", "ppt")
            MobclickAgent.onEvent(activity, "home_click", hashMap)
            val intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file","ppt")
            startActivity(intent)
        }
        view?.findViewById<CardView>(R.id.card_pdf).click {
            AppGlobals.setStatistics("file","pdf")
            val hashMap = HashMap<String, String>()
            hashMap.put("name", "pdf")
            MobclickAgent.onEvent(activity, "home_click", hashMap)
            val intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file","pdf")
            startActivity(intent)
        }
    }

    /**
     * Both hooks are left empty: all of this fragment's behaviour is the click wiring done in
     * initView.
     */
    override fun start() {
    }

    override fun initData() {
    }


}
