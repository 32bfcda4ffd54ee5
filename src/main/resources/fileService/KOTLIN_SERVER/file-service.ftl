<#-- The server of the file-service RPCs: per asset its upload and download for its bucket, on a bucket storage the server's code supplies. -->
<#assign packageName = ktPackageName + ".fileService">
<#assign guarded = project.assets?filter(asset -> (asset.upload.requiresPrivilege)?? || (asset.download.requiresPrivilege)??)>
<#macro privilege operation>
<#if operation.requiresPrivilege??>
        requirePrivilege("${operation.requiresPrivilege}", userIdentity)
</#if>
</#macro>
<#macro expiration operation><#if operation.expirationTimeoutInSeconds??>${operation.expirationTimeoutInSeconds?c}L<#else>null</#if></#macro>
<@output file="${packageName?replace('.', '/')}/FileServiceServer.kt">
package ${packageName}

import ${ktPackageName}.auth.UserIdentity
import java.net.URL
import java.util.UUID

/**
 * The storage of the buckets, supplied by the server's code: it gives the URLs through which a
 * client PUTs (uploads) and GETs (downloads) a file of a bucket.
 */
interface BucketStorage {
    /** A URL to PUT the file [fileId] of [bucket] to, valid for [expiresInSeconds] seconds (null: the storage's default). */
    fun uploadUrl(bucket: String, fileId: UUID, expiresInSeconds: Long?): URL

    /** A URL to GET the file [fileId] of [bucket] from, valid for [expiresInSeconds] seconds (null: the storage's default). */
    fun downloadUrl(bucket: String, fileId: UUID, expiresInSeconds: Long?): URL
}

/**
 * Serves the file-service RPCs, each for its asset's bucket in [storage]. An RPC that requires a
 * privilege checks it in the caller's user identity.
 */
class FileServiceServer(private val storage: BucketStorage) : FileServiceService {
<#list project.assets as asset>
<#if asset.upload??>
<#-- An asset that lists no file types allows the configured ones. -->
<#assign fileTypes = asset.allowedFileTypes?has_content?then(asset.allowedFileTypes, project.configuration.fileTypes)>
<#assign names = fileTypes?map(fileType -> fileType.name)>

    /** Checks the type and size of a file of ${asset.name}, then gives it an id and its upload URL in bucket ${asset.bucket}. */
    override fun ${stringHelper.camelCase("Upload" + asset.name)}(request: Upload${asset.name}RPC.Request, userIdentity: UserIdentity): Upload${asset.name}RPC.Response {
<@privilege asset.upload/>
        val size = when (request.fileType) {
<#list fileTypes as fileType>
<#assign fileSize = fileServiceHelper.getFileSize(fileType)>
            FileType.${fileType.name} -> ${fileSize.minSize?c}L..${fileSize.maxSize?c}L
</#list>
<#if project.configuration.fileTypes?filter(fileType -> !names?seq_contains(fileType.name))?has_content>
            else -> throw IllegalArgumentException("File type ${r"${request.fileType}"} is not allowed")
</#if>
        }
        require(request.fileSize in size) { "File size ${r"${request.fileSize}"} is not within ${r"$size"} bytes" }
        val fileId = UUID.randomUUID()
        return Upload${asset.name}RPC.Response(fileId, storage.uploadUrl("${asset.bucket}", fileId, <@expiration asset.upload/>))
    }
</#if>
<#if asset.download??>

    /** Gives the download URL of a file of ${asset.name} in bucket ${asset.bucket}. */
    override fun ${stringHelper.camelCase("Download" + asset.name)}(request: Download${asset.name}RPC.Request, userIdentity: UserIdentity): Download${asset.name}RPC.Response {
<@privilege asset.download/>
        return Download${asset.name}RPC.Response(storage.downloadUrl("${asset.bucket}", request.fileId, <@expiration asset.download/>))
    }
</#if>
</#list>
<#if guarded?has_content>

    private fun requirePrivilege(privilege: String, userIdentity: UserIdentity) {
        if (privilege !in userIdentity.privileges) throw SecurityException("Privilege $privilege is required")
    }
</#if>
}
</@output>
