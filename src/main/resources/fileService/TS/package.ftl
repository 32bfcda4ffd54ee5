<#-- The file-service npm package: the assets' allowed file types and sizes. -->
<@output file="package.json">
{
  "name": "${tsPackageName}",
  "version": "1.0.0",
  "private": true,
  "main": "src/index.ts",
  "scripts": {
    "build": "node -e \"console.log('file-service: TypeScript sources, nothing to bundle')\""
  },
  "dependencies": {
    "${tsRPCPackageName}": "*"
  }
}
</@output>
<@output file="src/index.ts">
export interface AllowedFileType {
  name: string;
  minSize: number;
  maxSize: number;
}

export const assets: Record<string, { bucket: string; allowedFileTypes: AllowedFileType[] }> = {
<#list project.assets as asset>
  ${asset.name}: {
    bucket: "${asset.bucket?js_string}",
    allowedFileTypes: [
<#list asset.allowedFileTypes as fileType>
<#assign fileSize = fileServiceHelper.getFileSize(fileType)>
      { name: "${fileType.name}", minSize: ${fileSize.minSize?c}, maxSize: ${fileSize.maxSize?c} },
</#list>
    ],
  },
</#list>
};
</@output>
