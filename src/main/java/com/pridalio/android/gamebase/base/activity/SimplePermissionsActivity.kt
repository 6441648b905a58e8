/*
 * Asks for the runtime permissions named in the launching intent and hands the outcome back as its
 * activity result. onCreate reads the permission names and request code from the intent extras and
 * asks the system. onRequestPermissionsResult then passes matching results to finishWithResult,
 * which packs them into a result intent under the same extra keys and closes the activity. With no
 * permission list the activity finishes at once with a result that has no extras.
 */
package com.pridalio.android.gamebase.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger
import np.IntegrityCheck

class SimplePermissionsActivity : Activity() {
    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        const val EXTRA_REQUEST_CODE = "requestCode"
        const val EXTRA_GRANT_RESULTS = "grantResults"
    }

    /**
     * Defaults to 11 and is replaced by the intent extra; onRequestPermissionsResult uses it to
     * match its callback.
     */
    var requestCode = 11

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stops the app when the integrity check fails.
        if (!IntegrityCheck.verify(this)) {
            System.exit(0)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_permissions)

        Logger.d("SimplePermissionsActivity", "SimplePermissionsActivity.onCreate()")

        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 11)

        if (permissions != null) {
            requestPermissions(permissions!!, requestCode)
        } else {
            finishWithResult(null, null)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger.d("SimplePermissionsActivity", "onRequestPermissionResult requestCode " + requestCode)

        // Callbacks with any other request code are ignored and leave the activity open.
        if (requestCode == this.requestCode) {
            finishWithResult(permissions, grantResults)
        }
    }

    private fun finishWithResult(permissions: Array<String>?, grantResults: IntArray?) {
        val intent = Intent()
        if (permissions != null) {
            intent.putExtra(EXTRA_PERMISSIONS, permissions)
        }

        if (grantResults != null) {
            intent.putExtra(EXTRA_GRANT_RESULTS, grantResults)
        }

        // Always RESULT_OK, even when permissions were denied, so callers must read the grant
        // results extra.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
