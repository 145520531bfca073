package magazine

/**
 * What MagazineDetailFragment asks MagazineViewModel's search for: the shown edition and the
 * signed-in account, whose bookmark row on that edition the result follows.
 */
class EditionRequest {
    @JvmField var editionId: Long = 0
    @JvmField var accountId: Long = 0
}
