/* Stand-in for the ad service's client registry (ad services are not rebuilt). */
package app.core

class AdClientRegistry
