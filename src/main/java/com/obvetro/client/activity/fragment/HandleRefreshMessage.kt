/*
 * Skips overlapping refreshes through isLoadingData, which finally clears even if refreshByServer
 * throws.
 */
package com.obvetro.client.activity.fragment

suspend fun MessageFragment.handleRefreshMessage() {
    if (isLoadingData) {
        return
    }
    isLoadingData = true

    try {
        refreshByServer()
    } finally {
        isLoadingData = false
    }
}
