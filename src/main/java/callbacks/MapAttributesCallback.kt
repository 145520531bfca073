package callbacks

import com.mparticle.MParticle

/**
 * Run by MParticleAccess.runWhenReady: sets each of [attributes] on mParticle's current user.
 * [kind] is the caller's tag (17 for RegistrationAnalytics' subscription attributes). Without a
 * current user nothing is set.
 */
class MapAttributesCallback(private val attributes: Map<String, Any?>, private val kind: Int) : (MParticle) -> Unit {
    override fun invoke(mParticle: MParticle) {
        val user = mParticle.Identity().currentUser ?: return
        attributes.forEach { (key, value) ->
            if (value != null) user.setUserAttribute(key, value)
        }
    }
}
