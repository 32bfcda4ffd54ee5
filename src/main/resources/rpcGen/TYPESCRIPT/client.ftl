<#-- The client: per module a class with a method per RPC, each sent by send (src/send.ts) as the
     JVM client sends it: to <baseUrl>/<module folder>/<RPC name>, with the caller's web token
     (CLIENT_TO_SERVER) or the calling server's SLT (SERVER_TO_SERVER) as a Bearer Authorization. -->
<#include "macros.ftl">
<@output file="src/send.ts">
/**
 * Sends an RPC: a POST of the request DTO as JSON to url, with the Authorization header unless it
 * is null. A 200 answer's body is the response DTO, read by fromDTO; any other answer's body is the
 * DTO of an error, {"code": …, its attributes…}, read by errorFromDTO and thrown.
 */
export const send = async <D, R>(
  url: string,
  authorization: string | null,
  dto: object,
  fromDTO: (dto: D) => R,
  errorFromDTO: (dto: { code: string }) => Error,
): Promise<R> => {
  const headers: Record<string, string> = { "Content-Type": "application/json" };
  if (authorization !== null) {
    headers.Authorization = authorization;
  }
  const answer = await fetch(url, { method: "POST", headers, body: JSON.stringify(dto) });
  const body = await answer.json();
  if (answer.status === 200) {
    return fromDTO(body);
  }
  throw errorFromDTO(body);
};
</@output>
<#list project.modules as module>
<#assign folder = helper.getDirNameFromPath(module.dirPath.toString())>
<@output file="src/${module.name}/${stringHelper.camelCase(module.name)}Client.ts">
import { send } from "../send";
<#list module.rpcs as rpc>
import { ${rpc.name}RPC } from "./${tsHelper.getQualifiedName(rpc.name, module.name, false)}";
</#list>

/** Sends the ${module.name} RPCs to baseUrl. */
export class ${stringHelper.pascalCase(module.name)}Client {
  constructor(
    readonly baseUrl: string,
<#if helper.hasClientToServerRPC(module)>
    /** The caller's web token (wt). */
    readonly webToken: () => string,
</#if>
<#if helper.hasServerToServerRPC(module)>
    /** The calling server's SLT. */
    readonly slt: () => string,
</#if>
  ) {}
<#list module.rpcs as rpc>

  /**
   * ${rpc.name}<#if rpc.comment??>: ${helper.removeCommentDelimiters(rpc.comment)}</#if>
   * @throws ${rpc.name}RPC.Errors for an error answer.
   */
  ${stringHelper.camelCase(rpc.name)}(request: ${rpc.name}RPC.Request): Promise<${rpc.name}RPC.Response> {
    return send(
      `${r"${this.baseUrl}"}/${folder}/${r"${"}${rpc.name}RPC.NAME}`,
      <#if helper.isClientToServer(rpc)>`Bearer ${r"${this.webToken()}"}`<#elseif helper.isServerToServer(rpc)>`Bearer ${r"${this.slt()}"}`<#else>null</#if>,
      request.toDTO(),
      ${rpc.name}RPC.Response.fromDTO,
      ${rpc.name}RPC.errorFromDTO,
    );
  }
</#list>
}
</@output>
</#list>
