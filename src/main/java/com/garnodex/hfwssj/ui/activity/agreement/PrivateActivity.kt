/*
 * The ClauseActivity screen, showing privacy_policy under its own title.
 */
package com.garnodex.hfwssj.ui.activity.agreement

import com.garnodex.hfwssj.R

/** The privacy policy. */
class PrivateActivity : ClauseActivity() {
    override val titleText = "隐私协议"
    override val textRes = R.string.privacy_policy
}
