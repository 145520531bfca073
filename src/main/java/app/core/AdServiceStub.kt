/* Stand-in for a remote ad service (ad services are not rebuilt). */
package app.core

class AdServiceStub
