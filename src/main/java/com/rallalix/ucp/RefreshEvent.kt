package com.rallalix.ucp

/**
 * Posted on EventBus when the saved devices change; HistoryFragment reloads its list.
 */
class RefreshEvent
