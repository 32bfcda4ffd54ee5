<#-- The file-service RPC module: package, file types, privileges and per asset its upload/download RPCs. -->
<#assign moduleName = "file-service">
<#assign privileges = []>
<#list project.assets as asset>
<#list [(asset.upload.requiresPrivilege)!, (asset.download.requiresPrivilege)!] as privilege>
<#if privilege?has_content && !privileges?seq_contains(privilege)><#assign privileges = privileges + [privilege]></#if>
</#list>
</#list>
<@output file="${moduleName}/package.yml">
name: ${moduleName}
packageName: ${ktPackageName}.${stringHelper.camelCase(moduleName)}
</@output>
<@output file="${moduleName}/file-type-enum.yml">
name: FileType
cases:
<#list project.configuration.fileTypes as fileType>
- name: ${fileType.name}
</#list>
</@output>
<#if privileges?has_content>
<@output file="${moduleName}/privileges.yml">
privileges:
<#list privileges as privilege>
- ${privilege}
</#list>
</@output>
</#if>
<#macro privilege operation>
<#if operation.requiresPrivilege??>
requiresPrivileges:
- ${operation.requiresPrivilege}
</#if>
</#macro>
<#list project.assets as asset>
<#if asset.upload??>
<@output file="${moduleName}/${stringHelper.kebabCase('Upload' + asset.name)}-rpc.yml">
name: Upload${asset.name}
<#if asset.upload.expirationTimeoutInSeconds??>
comment: The upload URL expires after ${asset.upload.expirationTimeoutInSeconds?c} seconds.
</#if>
request:
- name: fileType
  type: FileType
- name: fileSize
  type: Int64
response:
- name: fileId
  type: UUID
- name: uploadUrl
  type: URL
<@privilege asset.upload/>
</@output>
</#if>
<#if asset.download??>
<@output file="${moduleName}/${stringHelper.kebabCase('Download' + asset.name)}-rpc.yml">
name: Download${asset.name}
<#if asset.download.expirationTimeoutInSeconds??>
comment: The download URL expires after ${asset.download.expirationTimeoutInSeconds?c} seconds.
</#if>
request:
- name: fileId
  type: UUID
response:
- name: downloadUrl
  type: URL
<@privilege asset.download/>
</@output>
</#if>
</#list>
