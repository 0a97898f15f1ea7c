/*
 * Builds a second home screen that holds only video and photo tiles, using the same handler
 * pattern as Home1Fragment. Each handler sets the statistics category and label, sends a Umeng
 * "home_click" event with that label as "name", then opens VideoActivity or PhotoActivity with a
 * "file" extra naming the source. The tiles use this layout's own view ids but send the same
 * labels and extras as the matching Home1Fragment tiles, so both screens record the same analytics
 * for the same choice. No login check is made here, and unlike Home1Fragment this fragment does
 * not forward onResume or onPause to MobclickAgent.
 */
package com.garnodex.hfwssj.ui.activity.home

import android.content.Intent
import android.widget.LinearLayout

import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseFragment
import com.garnodex.hfwssj.ui.activity.file.PhotoActivity
import com.garnodex.hfwssj.ui.activity.file.VideoActivity
import com.garnodex.hfwssj.utils.AppGlobals
import com.garnodex.hfwssj.utils.click
import com.umeng.analytics.MobclickAgent

class Home2Fragment : BaseFragment() {

    companion object {
        /**
         * Factory with no arguments; nothing is read from a bundle.
         */
        fun newInstance(): Home2Fragment {
            return Home2Fragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.layout_home_2
    }

    override fun initView() {
        // Video tiles: for example, this tile records "钉钉视频" under "video" and passes "ddVideo".
        // The extras match Home1Fragment's tile for tile, so VideoActivity receives the same value
        // from either screen.
        view?.findViewById<LinearLayout>(R.id.ll_dd_video).click {
            AppGlobals.setStatistics("video","钉钉视频")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "钉钉视频")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "ddVideo")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_qq_video).click {
            AppGlobals.setStatistics("video","QQ视频")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "QQ视频")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "qqVideo")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_wx_video).click {
            AppGlobals.setStatistics("video","微信视频")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "微信视频")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "wxVideo")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_other_video).click {
            AppGlobals.setStatistics("video","其他视频")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "其他视频")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "video")
            startActivity(intent)
        }
        // Photo tiles mirror the video ones but open PhotoActivity with lower-case extras; the
        // album tile passes "img" and the catch-all tile passes "allimg".
        view?.findViewById<LinearLayout>(R.id.ll_qq_img).click {
            AppGlobals.setStatistics("img","QQ照片")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "QQ照片")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "qqimg")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_wx_img).click {
            AppGlobals.setStatistics("img","微信照片")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "微信照片")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "wximg")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_xc_img).click {
            AppGlobals.setStatistics("img","相册照片")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "相册照片")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "img")
            startActivity(intent)
        }
        view?.findViewById<LinearLayout>(R.id.ll_other_img).click {
            AppGlobals.setStatistics("img","其他照片")

            val hashMap = HashMap<String, String>()
            hashMap.put("name", "其他照片")

            MobclickAgent.onEvent(activity, "home_click", hashMap)

            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "allimg")
            startActivity(intent)
        }


    }


    override fun onDestroy() {
        // Only delegates to the superclass; this fragment holds nothing of its own to release.
        super.onDestroy()
    }

    /**
     * Left empty: nothing is loaded here, and all of the fragment's behaviour is the click wiring
     * in initView.
     */
    override fun start() {
    }

    override fun initData() {
    }
}
