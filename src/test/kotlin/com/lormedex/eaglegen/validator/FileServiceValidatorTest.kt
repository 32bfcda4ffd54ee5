/*
 * Checks that FileServiceValidator reports an asset whose bucket is not among the configured
 * buckets. The validate helper writes a file-service.yml with one bucket, documents, and one
 * asset, Invoice. It then parses the file and runs validateMetadata.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.parser.FileServiceParser
import com.lormedex.eaglegen.validator.fileService.exception.InvalidAttributeValueException
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFailsWith

class FileServiceValidatorTest {
    private fun validate(assetBucket: String) {
        val file = writeTree(
            """
            == file-service.yml
            configuration:
              buckets: [documents]
              fileTypes: [{name: PDF, fileSize: {minSize: 0, maxSize: 1000}}]
            assets:
              - name: Invoice
                bucket: $assetBucket
                allowedFileTypes: [{name: PDF, fileSize: {minSize: 1, maxSize: 10}}]
                upload: {expirationTimeoutInSeconds: 60, requiresPrivilege: UPLOAD_INVOICE}
            """
        ).resolve("file-service.yml")
        FileServiceValidator(file, FileServiceParser(file).execute()).validateMetadata()
    }

    @Test
    fun `asset bucket missing from buckets is rejected`() {
        // images is not listed in buckets, while documents would pass; the message names both the
        // attribute and the asset.
        val e = assertFailsWith<InvalidAttributeValueException> { validate(assetBucket = "images") }
        assertContains(e.message, "`assets.bucket` for the specific asset Invoice")
    }
}
