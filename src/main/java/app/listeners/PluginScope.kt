package app.listeners

/**
 * Where a plugin (SessionSource) stands in the analytics pipeline: before or while events are
 * processed, at its end where they are sent (Terminal), beside it (Utility, such as the lifecycle
 * trackers), or only when called (Manual).
 */
enum class PluginScope {
    PreProcess,
    OnProcess,
    Terminal,
    Utility,
    Manual,
}
