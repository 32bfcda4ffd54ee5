<#-- The file-service npm package, built by tsc into dist: per asset an upload and a download through its RPCs, checking the file type and size first. -->
<@output file="package.json">
{
  "name": "${tsPackageName}",
  "version": "1.0.0",
<#if publish == "GitHub">
  "publishConfig": {
    "registry": "https://npm.pkg.github.com"
  },
<#else>
  "private": true,
</#if>
  "main": "dist/index.js",
  "types": "dist/index.d.ts",
  "scripts": {
    "build": "tsc"
  },
  "dependencies": {
    "${tsRPCPackageName}": "*",
    "@local/leo": "1.0.0"
  },
  "devDependencies": {
    "typescript": "5.9.3"
  }
}
</@output>
<@output file="tsconfig.json">
{
  "compilerOptions": {
    "target": "ES2022",
    "module": "commonjs",
    "lib": ["ES2022", "DOM"],
    "strict": true,
    "declaration": true,
    "rootDir": "src",
    "outDir": "dist"
  },
  "include": ["src"]
}
</@output>
<@output file="src/index.ts">
import { fileService } from "${tsRPCPackageName}";
import { LeoUUID } from "@local/leo";

/** Uploads a file of an asset through its RPC and returns the file's id. */
export type Upload = (client: fileService.FileServiceClient, file: File) => Promise<LeoUUID>;

/** Downloads the file of an asset with the given id through its RPC. */
export type Download = (client: fileService.FileServiceClient, fileId: LeoUUID) => Promise<Blob>;

export class FileTypeNotAllowedError extends Error {}
export class FileSizeNotAllowedError extends Error {}

/**
 * The file's type, told by its name's extension (file types are named by their extensions), after
 * checking that the asset allows it and that the file's size is within the type's [min, max] bytes.
 */
const checkFile = (file: File, allowed: Partial<Record<fileService.FileType.FileType, [number, number]>>): fileService.FileType.FileType => {
  const fileType = file.name.split(".").pop()!.toUpperCase() as fileService.FileType.FileType;
  const size = allowed[fileType];
  if (size === undefined) {
    throw new FileTypeNotAllowedError(`File type ${r"${fileType}"} is not allowed`);
  }
  if (file.size < size[0] || file.size > size[1]) {
    throw new FileSizeNotAllowedError(`File size ${r"${file.size}"} is not within ${r"${size[0]}..${size[1]}"} bytes`);
  }
  return fileType;
};

/** Sends a request to a URL an RPC gave; an answer other than 2xx throws. */
const transfer = async (url: URL, init: RequestInit): Promise<Response> => {
  const answer = await fetch(url, init);
  if (!answer.ok) {
    throw new Error(`${r"${init.method} ${url}: ${answer.status}"}`);
  }
  return answer;
};
<#list project.assets as asset>
<#-- An asset that lists no file types allows the configured ones. -->
<#assign fileTypes = asset.allowedFileTypes?has_content?then(asset.allowedFileTypes, project.configuration.fileTypes)>
<#if asset.upload??>

/**
 * Uploads a file of ${asset.name}: Upload${asset.name} gives its id and an upload URL, to which the file is PUT.
<#if asset.upload.expirationTimeoutInSeconds??>
 * The upload URL expires after ${asset.upload.expirationTimeoutInSeconds?c} seconds.
</#if>
 */
export const upload${asset.name}: Upload = async (client, file) => {
  const fileType = checkFile(file, {
<#list fileTypes as fileType>
<#assign fileSize = fileServiceHelper.getFileSize(fileType)>
    ${fileType.name}: [${fileSize.minSize?c}, ${fileSize.maxSize?c}],
</#list>
  });
  const response = await client.upload${asset.name}(new fileService.Upload${asset.name}RPC.Request(fileType, file.size));
  await transfer(response.uploadUrl, { method: "PUT", body: file });
  return response.fileId;
};
</#if>
<#if asset.download??>

/**
 * Downloads a file of ${asset.name}: Download${asset.name} gives its download URL, from which the file is read.
<#if asset.download.expirationTimeoutInSeconds??>
 * The download URL expires after ${asset.download.expirationTimeoutInSeconds?c} seconds.
</#if>
 */
export const download${asset.name}: Download = async (client, fileId) => {
  const response = await client.download${asset.name}(new fileService.Download${asset.name}RPC.Request(fileId));
  return (await transfer(response.downloadUrl, { method: "GET" })).blob();
};
</#if>
</#list>
</@output>
