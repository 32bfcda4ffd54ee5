package com.lormedex.leo.kedwig

/**
 * Synchronous client to send network requests
 */
interface SyncAPIClient {

    /**
     * Network request is sent in a synchronous manner. Not to be used in main-thread
     * @param request Request object to be sent
     * @return Response for the request
     */
    fun sendRequest(request: Request): Response

    /**
     * Network request is sent in a synchronous manner. Not to be used in main-thread
     * @param request Request object to be sent
     * @return StreamingResponse for the request containing an InputStream as its body
     */
    fun sendRequestWithStreamingResponse(request: Request): StreamingResponse
}
