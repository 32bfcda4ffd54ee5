<#-- The comment-service RPC module: package, Comment type (with the ids of its attached files), errors, privileges and per conversation type the RPCs it has privileges for. -->
<#assign moduleName = "comment-service">
<#assign errorCodes = []>
<#list commentServiceHelper.getAllErrorCodes() as code>
<#if !errorCodes?seq_contains(code)><#assign errorCodes = errorCodes + [code]></#if>
</#list>
<#assign privileges = []>
<#list project.conversationTypes as conversationType>
<#list [conversationType.requiresPrivileges.viewComment!, conversationType.requiresPrivileges.addComment!, conversationType.requiresPrivileges.editComment!, conversationType.requiresPrivileges.deleteComment!] as privilege>
<#if privilege?has_content && !privileges?seq_contains(privilege)><#assign privileges = privileges + [privilege]></#if>
</#list>
</#list>
<@output file="${moduleName}/package.yml">
name: ${moduleName}
packageName: ${ktPackageName}.${stringHelper.camelCase(moduleName)}
</@output>
<@output file="${moduleName}/comment-type.yml">
name: Comment
attributes:
- name: id
  type: UUID
- name: authorId
  type: String
- name: text
  type: String
- name: createdAt
  type: Timestamp
- name: attachmentIds
  comment: The files attached through the file service.
  type: List
  elementType: UUID
</@output>
<#if errorCodes?has_content>
<@output file="${moduleName}/comment-error.yml">
name: CommentError
errors:
<#list errorCodes as code>
- code: ${code}
</#list>
</@output>
</#if>
<#if privileges?has_content>
<@output file="${moduleName}/privileges.yml">
privileges:
<#list privileges as privilege>
- ${privilege}
</#list>
</@output>
</#if>
<#macro rpc name privilege conversationType>
<@output file="${moduleName}/${stringHelper.kebabCase(name)}-rpc.yml">
name: ${name}
<#nested>
requiresPrivileges:
- ${privilege}
<#assign rpcErrors = []>
<#list conversationType.errors + project.commonErrors as code>
<#if !rpcErrors?seq_contains(code)><#assign rpcErrors = rpcErrors + [code]></#if>
</#list>
<#if rpcErrors?has_content>
errors:
<#list rpcErrors as code>
- code: CommentError.${code}
</#list>
</#if>
</@output>
</#macro>
<#list project.conversationTypes as conversationType>
<#assign required = conversationType.requiresPrivileges>
<#if required.viewComment??>
<@rpc name="Get" + conversationType.name + "Comments" privilege=required.viewComment conversationType=conversationType>
comment: Returns one page of at most ${conversationType.commentsPerPage} comments.
request:
- name: conversationId
  type: UUID
- name: pageIndex
  type: Int32
response:
- name: comments
  type: List
  elementType: Comment
</@rpc>
</#if>
<#if required.addComment??>
<@rpc name="Add" + conversationType.name + "Comment" privilege=required.addComment conversationType=conversationType>
request:
- name: conversationId
  type: UUID
- name: text
  type: String
- name: attachmentIds
  type: List
  elementType: UUID
response:
- name: comment
  type: Comment
</@rpc>
</#if>
<#if required.editComment??>
<@rpc name="Edit" + conversationType.name + "Comment" privilege=required.editComment conversationType=conversationType>
request:
- name: commentId
  type: UUID
- name: text
  type: String
response:
- name: comment
  type: Comment
</@rpc>
</#if>
<#if required.deleteComment??>
<@rpc name="Delete" + conversationType.name + "Comment" privilege=required.deleteComment conversationType=conversationType>
request:
- name: commentId
  type: UUID
</@rpc>
</#if>
</#list>
