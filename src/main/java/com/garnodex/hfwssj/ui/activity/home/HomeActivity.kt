/*
 * Runs a home screen that shows four fragments in a ViewPager, with a bottom bar of four tabs.
 * Tapping a tab sets the pager's current item. The pager's page-selected callback then calls
 * imgInitView, so taps and swipes both update the highlight in one place. The four fragment
 * instances are created once, when the activity is constructed, and the adapter and the result
 * forwarding reuse them. start reads the lateinit viewPager, so it must run after initView has
 * assigned it.
 */
package com.garnodex.hfwssj.ui.activity.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.utils.click
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity() {

    private var pos = 0
    private lateinit var fragments: ArrayList<Fragment>
    // These eager instances are the only fragments getItem returns, and home1Fragment also
    // receives forwarded activity results.
    private var home1Fragment = Home1Fragment.newInstance()
    private var home2Fragment = Home2Fragment.newInstance()
    private var home3Fragment = Home3Fragment.newInstance();
    private var home4Fragment = Home4Fragment.newInstance();
    private lateinit var viewPager: ViewPager
    private var PERMISSION_STATUS = 0
    private lateinit var titleList: MutableList<String>
    private var permissionFlag = true
    private var userId: Int = 0
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the default window animation with a fade-in and fade-out when this activity
        // opens.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun initData() {

        requestMember()
    }

    override fun onResume() {
        super.onResume()
        // requestMember runs again on every onResume, not only from initData, so it repeats each
        // time the activity comes back to the foreground.
        requestMember()
    }

    override fun initView() {
        titleList = ArrayList()
        titleList.add("")
        titleList.add("文件库")
        titleList.add("我的")
        // This list only sets the page count and the off-screen limit; getItem maps positions to
        // the fields directly.
        fragments = ArrayList()
        fragments.add(home1Fragment)
        fragments.add(home2Fragment)
        fragments.add(home3Fragment)
        fragments.add(home4Fragment)
        viewPager = vp2_fragment
        viewPager.adapter = MainPagerAdapter()
        // With four pages, a limit of 4 is at least the 3 other pages, so every page stays
        // attached; together with the no-op destroyItem, no page is rebuilt when swiping.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // ViewPager also calls this when currentItem is set from a tab click, as long as the
            // item actually changes, so both paths end in imgInitView.
            override fun onPageSelected(position: Int) {
                pos = position
                imgInitView(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    override fun start() {

        tab1.click {
            viewPager.currentItem = 0
        }
        tab2.click {
            viewPager.currentItem = 1
        }
        tab3.click {
            viewPager.currentItem = 2
        }
        tab4.click {
            viewPager.currentItem = 3
        }
    }


    // Gives the selected tab its _n icon and main_color text, and all other tabs their _s icon and
    // tab_un_select color; for example, index 2 sets tab3_n and colors tab_tv_3, and the other
    // three tabs are reset. Indices outside 0..3 leave the bar unchanged.
    fun imgInitView(index: Int) {
        when (index) {
            0 -> {


                tab_img1.setImageResource(R.mipmap.tab1_n)
                tab_img2.setImageResource(R.mipmap.tab2_s)
                tab_img3.setImageResource(R.mipmap.tab3_s)
                tab_img4.setImageResource(R.mipmap.tab4_s)
                tab_tv_1.setTextColor(ContextCompat.getColor(this, R.color.main_color))
                tab_tv_2.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
                tab_tv_3.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
                tab_tv_4.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
            }
            1 -> {

                tab_img1.setImageResource(R.mipmap.tab1_s)
                tab_img2.setImageResource(R.mipmap.tab2_n)
                tab_img3.setImageResource(R.mipmap.tab3_s)
                tab_img4.setImageResource(R.mipmap.tab4_s)
                tab_tv_1.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
                tab_tv_2.setTextColor(ContextCompat.getColor(this, R.color.main_color))
                tab_tv_3.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
                tab_tv_4.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
            }
            2 -> {

                tab_img1.setImageResource(R.mipmap.tab1_s)
                tab_img2.setImageResource(R.mipmap.tab2_s)
                tab_img3.setImageResource(R.mipmap.tab3_n)
                tab_img4.setImageResource(R.mipmap.tab4_s)
                tab_tv_1.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
                tab_tv_2.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
                tab_tv_3.setTextColor(ContextCompat.getColor(this, R.color.main_color))
                tab_tv_4.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
            }

            3 -> {

                tab_img1.setImageResource(R.mipmap.tab1_s)
                tab_img2.setImageResource(R.mipmap.tab2_s)
                tab_img3.setImageResource(R.mipmap.tab3_s)
                tab_img4.setImageResource(R.mipmap.tab4_n)
                tab_tv_1.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
                tab_tv_2.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
                tab_tv_3.setTextColor(ContextCompat.getColor(this, R.color.tab_un_select))
                tab_tv_4.setTextColor(ContextCompat.getColor(this, R.color.main_color))
            }

            else -> {

            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    // Returns the same four field instances by position; any position outside 0..3 falls back to
    // home1Fragment.
    inner class MainPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> home1Fragment
                1 -> home2Fragment
                2 -> home3Fragment
                3 -> home4Fragment
                else -> home1Fragment
            }
        }

        // Pages are kept; nothing is destroyed
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }

        override fun getCount(): Int {
            // Always 4, because initView adds exactly four fragments.
            return fragments.size
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results only to home1Fragment; the other three fragments get nothing through
        // this path.
        home1Fragment.onActivityResult(requestCode, resultCode, data)
    }

    // This layout must contain vp2_fragment and every tab and tab_img and tab_tv view referenced
    // through the synthetic import.
    override fun layoutId(): Int = R.layout.activity_home

}
