package log

/** Log levels from the most verbose to none; a logger set to a level passes that level and those after it. */
enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE,
}
