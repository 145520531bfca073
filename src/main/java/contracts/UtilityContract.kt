package contracts

/** Marks the utility holders; it declares no members of its own. */
interface UtilityContract
