package eventcontext

/** The context that each analytics event carries, as the analytics client's store holds it. */
class EventContext
