package app.article

import jm.ArticleDetailFragment

import android.provider.Settings
import android.view.OrientationEventListener
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.features.home.HomeActivity

/**
 * Listener per i cambiamenti di orientamento.
 * Entra o esce dal fullscreen del video in base all'inclinazione del dispositivo,
 * evitando di ripetere la stessa richiesta due volte di seguito.
 *
 * Thread: UI thread (chiamato da OrientationEventListener.onOrientationChanged)
 */
class OrientationHandler(
    val activity: HomeActivity,
    val host: ArticleDetailFragment
) : OrientationEventListener(activity) {

    override fun onOrientationChanged(degrees: Int) {
        // Ignora valori invalidi o sensore non rilevato
        if (degrees == ORIENTATION_UNKNOWN) {
            return
        }

        // Nessuna rotazione mentre il pager delle foto è aperto
        if (host.photoPagerController.controller.ready) {
            return
        }

        // Verifica impostazione sistema (Auto-rotate attivo?)
        val accellClickingMode = Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)

        // Condizioni di uscita precoce:
        // 1. Auto-rotate disabilitato
        // 2. Stato del fragment già salvato
        // 3. App in Picture-in-Picture
        if (accellClickingMode != 1 || host.isStateSaved || activity.isInPictureInPictureMode) {
            return
        }

        // Angles within 18° of 0 (0–18 and 342–359) count as portrait. Only 72–108 and 252–288
        // count as landscape, and any angle between the bands changes nothing.
        if (degrees > 18 && degrees < 342) {

            // Solo nei range orizzontali
            if (degrees >= 72 && degrees <= 108 || degrees >= 252 && degrees <= 288) {

                // Guardia: la richiesta orizzontale è già stata gestita
                if (host.articleViewModel?.orientationState?.get() == 2) {
                    return
                }

                // Segna la richiesta orizzontale
                host.articleViewModel?.orientationState?.set(2)

                val videoActivity = host.activity as VideoActivity?
                if (videoActivity != null && videoActivity.getActivePlayerView() != videoActivity.secondaryPlayerView && !host.isRotationLocked()) {

                    // Controlla se una pubblicità è in riproduzione
                    if (host.videoViewModel?.player?.isPlayingAd == true) {
                        return
                    }

                    // Controlla se il player principale è in riproduzione
                    if (host.videoViewModel?.player != null) {
                        val player = host.videoViewModel?.player!!
                        if (player.isPlaying) {
                            return
                        }
                    }

                    // Entra in fullscreen
                    videoActivity.enterFullscreen()
                    return
                }
            }

        } else { // VERTICALE

            // Guardia: la richiesta verticale è già stata gestita
            if (host.articleViewModel?.orientationState?.get() == 1) {
                return
            }

            // Segna la richiesta verticale
            host.articleViewModel?.orientationState?.set(1)

            val videoActivity = host.activity as VideoActivity?
            if (videoActivity != null && videoActivity.getActivePlayerView() == videoActivity.secondaryPlayerView) {

                // Controlla se una pubblicità è in riproduzione
                if (host.videoViewModel?.player?.isPlayingAd == true) {
                    return
                }

                // Esci da fullscreen
                videoActivity.exitFullscreen()
            }
        }
    }

}
