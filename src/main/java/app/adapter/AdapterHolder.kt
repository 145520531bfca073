package app.adapter

/** What HomeNewsFragment keeps of its pages' adapters; nothing is read from it yet. */
class AdapterHolder
