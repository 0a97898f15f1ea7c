/*
 * Checks that the home tab bar moves the pager and repaints every tab, and that the home screen
 * survives backend replies arriving after it was destroyed.
 */
package com.garnodex.hfwssj.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.garnodex.hfwssj.AppTestBase
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.ui.activity.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeActivityTest : AppTestBase() {
    @Test
    fun tabsMoveThePagerAndRepaintTheBar() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.vp2_fragment)
        assertEquals(4, pager.adapter!!.count)
        val tabs = listOf(R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4)
        val icons = listOf(R.id.tab_img1, R.id.tab_img2, R.id.tab_img3, R.id.tab_img4)
        val texts = listOf(R.id.tab_tv_1, R.id.tab_tv_2, R.id.tab_tv_3, R.id.tab_tv_4)
        // Selected icons are the _n resources and unselected ones the _s resources.
        val selected = listOf(R.mipmap.tab1_n, R.mipmap.tab2_n, R.mipmap.tab3_n, R.mipmap.tab4_n)
        val unselected = listOf(R.mipmap.tab1_s, R.mipmap.tab2_s, R.mipmap.tab3_s, R.mipmap.tab4_s)
        // The order 3, 1, 2, 0 makes each click move away from a different tab, so stale repaints
        // would show.
        for (i in listOf(3, 1, 2, 0)) {
            activity.findViewById<View>(tabs[i]).performClick()
            waitUntil { true }
            assertEquals(i, pager.currentItem)
            // All four tabs are checked at every step: only the current tab has its selected icon
            // and main_color text.
            for (j in 0..3) {
                val icon = shadowOf(activity.findViewById<ImageView>(icons[j]).drawable).createdFromResId
                assertEquals(if (i == j) selected[j] else unselected[j], icon)
                val color = if (i == j) R.color.main_color else R.color.tab_un_select
                assertEquals(ContextCompat.getColor(activity, color), activity.findViewById<TextView>(texts[j]).currentTextColor)
            }
        }
    }

    @Test
    fun repliesAfterTheHomeScreenClosesAreDropped() {
        signIn()
        // The backend answers only once it can take its lock, so every reply comes after the views are gone.
        synchronized(backend) { Robolectric.buildActivity(HomeActivity::class.java).setup().pause().stop().destroy() }
        // Replies are delivered here; the test passes if handling them does not throw.
        settle()
    }
}
