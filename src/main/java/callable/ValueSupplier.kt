package callable

/**
 * The article view model's value supplier of the given kind (NotificationViewModel.valueSupplier);
 * this app reads none of its members.
 */
class ValueSupplier(val kind: Int)
