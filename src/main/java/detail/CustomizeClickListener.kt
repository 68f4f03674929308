package detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import model.Integration

/** Opens the customizer (the integration's "customizerUrl") for the product; its result comes back as 700. */
class CustomizeClickListener(private val activity: Activity, private val productId: String) : View.OnClickListener {
    override fun onClick(v: View) {
        val url = Uri.parse(Integration.getConfigValue("zakeke", "customizerUrl")).buildUpon().appendQueryParameter("productId", productId).build()
        activity.startActivityForResult(Intent(Intent.ACTION_VIEW, url), 700)
    }
}
