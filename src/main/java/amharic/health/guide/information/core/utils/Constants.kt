package amharic.health.guide.information.core.utils

import amharic.health.guide.information.MainApplication

object Constants {
    // The app's own store page, the drawer's third general link.
    val URL_G3_ITEM3 = "https://play.google.com/store/apps/details?id=${MainApplication.getPackageName()}"
}
