<#-- Buckets, file types with their sizes and the assets of the file service. -->
<#assign packageName = ktPackageName + ".fileService">
<#macro optionalString value=""><#if value?has_content>"${value}"<#else>null</#if></#macro>
<#macro optionalLong value=""><#if value?has_content>${value?c}L<#else>null</#if></#macro>
<@output file="${packageName?replace('.', '/')}/FileServiceMetadata.kt">
package ${packageName}

enum class Bucket(val bucketName: String) {
<#list project.configuration.buckets as bucket>
    ${stringHelper.screamingCase(bucket)}("${bucket}"),
</#list>
}

enum class FileType(val minSize: Long, val maxSize: Long) {
<#list project.configuration.fileTypes as fileType>
<#assign fileSize = fileServiceHelper.getFileSize(fileType)>
    ${fileType.name}(${fileSize.minSize?c}L, ${fileSize.maxSize?c}L),
</#list>
}

/**
 * An asset's allowed file types with the sizes that apply to it.
 */
data class AllowedFileType(val fileType: FileType, val minSize: Long, val maxSize: Long)

enum class Asset(
    val bucket: Bucket,
    val allowedFileTypes: List<AllowedFileType>,
    val uploadPrivilege: String?,
    val uploadExpirationTimeoutInSeconds: Long?,
    val downloadPrivilege: String?,
    val downloadExpirationTimeoutInSeconds: Long?,
) {
<#list project.assets as asset>
    ${stringHelper.screamingCase(asset.name)}(
        bucket = Bucket.${stringHelper.screamingCase(asset.bucket)},
        allowedFileTypes = listOf(
<#list asset.allowedFileTypes as fileType>
<#assign fileSize = fileServiceHelper.getFileSize(fileType)>
            AllowedFileType(FileType.${fileType.name}, ${fileSize.minSize?c}L, ${fileSize.maxSize?c}L),
</#list>
        ),
        uploadPrivilege = <@optionalString value=(asset.upload.requiresPrivilege)!""/>,
        uploadExpirationTimeoutInSeconds = <@optionalLong value=(asset.upload.expirationTimeoutInSeconds)!""/>,
        downloadPrivilege = <@optionalString value=(asset.download.requiresPrivilege)!""/>,
        downloadExpirationTimeoutInSeconds = <@optionalLong value=(asset.download.expirationTimeoutInSeconds)!""/>,
    ),
</#list>
}
</@output>
