/*
 * Fragment version of BaseActivity's setup. onCreateView inflates layoutId without attaching it.
 * Once the view exists, onViewCreated calls initData, initView and start in that order.
 */
package com.garnodex.hfwssj.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    val TAG: String = javaClass.simpleName

    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun initView()
    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    /**
     * Running the hooks here rather than in onCreateView means initView can already find views in
     * the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        start()
    }
}
