package params

/**
 * The options that an identify call carries beside the identity (analytics.identity.identify's
 * third parameter); identify stores only the identity and reads none of them.
 */
class ContextParams
