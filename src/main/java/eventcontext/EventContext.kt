package eventcontext

import analytics.identity.UserIdentity

/** The context that identify's event carries: the user's identity as the analytics client's store holds it. */
internal typealias EventContext = UserIdentity
