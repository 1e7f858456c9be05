/*
 * Page view for the carousel. setStyle inflates the style's layout into this view and caches its
 * background, image, name and message views. setModel fills those views from a ProofModel, and the
 * two alpha setters let page transformers fade the background and the content separately. setStyle
 * must run before setModel or setContentAlpha, which use holder!!, while setBackgroundAlpha does
 * nothing until then.
 */
package com.belvinor.chat.presentation.ui.auth.authmethods.socialproof

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.N0_2
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.views.infinitepager.InfinitePagerItemView
import proof.ProofModel
import proof.ProofStyle
import views.findChild

class SocialProofItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InfinitePagerItemView<ProofModel>(context, attrs, defStyleAttr) {

    /**
     * Looks each child up once per inflation, so later updates skip repeated searches.
     */
    class ItemViews(rootView: View) {
        val root = rootView.findChild(R.id.social_proof_background)
        val image = rootView.findChild(R.id.social_proof_image) as ImageView
        val name = rootView.findChild(R.id.social_proof_name) as TextView
        val message = rootView.findChild(R.id.social_proof_message) as TextView
    }

    private var holder: ItemViews? = null

    fun setBackgroundAlpha(alpha: Float) {
        holder?.let {
            it.root.alpha = alpha
        }
    }

    fun setContentAlpha(alpha: Float) {
        holder!!.let {
            it.image.alpha = alpha
            it.name.alpha = alpha
            it.message.alpha = alpha
        }
    }

    fun setStyle(style: ProofStyle) {
        val layout =
            LayoutInflater.from(context).inflate(style.layoutRes, this, true)
        holder = ItemViews(layout)
        N0_2.X1(layout, 4)
    }

    override fun setModel(model: ProofModel) {
        holder!!.let {
            it.image.setImageDrawable(model.drawable)
            it.name.text = model.name
            it.message.text = model.message
        }
    }
}
