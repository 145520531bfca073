package pwe

/**
 * The Retrofit service at https://pwe.svcplatform.example/ (AppContainer.pweWebService). No
 * endpoint of it is called yet, so it declares none.
 */
interface PweApi
