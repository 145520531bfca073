package dns

/** One record of a DNS message as it is read (MultiTypeHolder.addListener files each one). */
class DnsRecord

/** An open section of a DNS message: its own records, and the records nested in it once it has any. */
class DnsSection {
    val records: MutableList<DnsRecord> = ArrayList()
    val children: MutableList<DnsRecord> = ArrayList()
}
