<#-- The comment-service npm package, built by tsc into dist: per conversation type a React component that lists, adds, edits and deletes its comments through the TypeScript RPC client and attaches files through the file-service package. -->
<@output file="package.json">
{
  "name": "${reactPackageName}",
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
    "${tsFileServicePackageName}": "*",
    "@local/leo": "1.0.0"
  },
  "peerDependencies": {
    "react": "19.3.1"
  },
  "devDependencies": {
    "@types/react": "19.3.4",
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
    "jsx": "react-jsx",
    "strict": true,
    "declaration": true,
    "rootDir": "src",
    "outDir": "dist"
  },
  "include": ["src"]
}
</@output>
<#list project.conversationTypes as conversationType>
<#assign name = conversationType.name>
<#assign required = conversationType.requiresPrivileges>
<#assign list = required.viewComment??>
<#assign add = required.addComment??>
<#-- Comments are edited and deleted where they are listed. -->
<#assign edit = list && required.editComment??>
<#assign delete = list && required.deleteComment??>
<#assign own = (edit && conversationType.otherActions.canEditOwnComment) || (delete && conversationType.otherActions.canDeleteOwnComment)>
<@output file="src/${name}Comments.tsx">
import { <#if list>useEffect, </#if>useState } from "react";
import { commentService<#if list || add>, fileService</#if> } from "${tsRPCPackageName}";
<#if list || add>
import { <#if list>Download<#if add>, </#if></#if><#if add>Upload</#if> } from "${tsFileServicePackageName}";
</#if>
import { LeoUUID } from "@local/leo";

/**
 * The comments of a conversation of type ${name} for the signed-in user with these privileges<#if own> and id</#if>: each action
 * shows as they allow.
 */
export const ${name}Comments = (props: {
  client: commentService.CommentServiceClient;
<#if list || add>
  fileClient: fileService.FileServiceClient;
</#if>
<#if add>
  upload: Upload;
</#if>
<#if list>
  download: Download;
</#if>
  conversationId: LeoUUID;
  privileges: string[];
<#if own>
  userId: string;
</#if>
}) => {
<#if list>
  const [pageIndex, setPageIndex] = useState(0);
  const [comments, setComments] = useState<commentService.Comment[]>([]);
</#if>
<#if add>
  const [text, setText] = useState("");
  const [files, setFiles] = useState<File[]>([]);
</#if>
<#if edit>
  const [editing, setEditing] = useState<{ id: string; text: string } | null>(null);
</#if>
  const [error, setError] = useState<string | null>(null);

  /** Runs an action, showing any failure of it. */
  const run = (action: () => Promise<void>) => {
    setError(null);
    action().catch((e: unknown) => setError(String(e)));
  };
<#if list>
  const canView = props.privileges.includes("${required.viewComment}");
  const load = async () => {
    const response = await props.client.get${name}Comments(new commentService.Get${name}CommentsRPC.Request(props.conversationId, pageIndex));
    setComments(response.comments);
  };
  useEffect(() => {
    if (canView) {
      run(load);
    }
  }, [props.conversationId, pageIndex, canView]);
</#if>
<#if edit>
  const canEdit = (comment: commentService.Comment) =>
    props.privileges.includes("${required.editComment}")<#if conversationType.otherActions.canEditOwnComment> || comment.authorId === props.userId</#if>;
</#if>
<#if delete>
  const canDelete = (comment: commentService.Comment) =>
    props.privileges.includes("${required.deleteComment}")<#if conversationType.otherActions.canDeleteOwnComment> || comment.authorId === props.userId</#if>;
</#if>
<#if add>
  const addComment = async () => {
    const attachmentIds = await Promise.all(files.map((file) => props.upload(props.fileClient, file)));
    await props.client.add${name}Comment(new commentService.Add${name}CommentRPC.Request(props.conversationId, text, attachmentIds));
    setText("");
    setFiles([]);
<#if list>
    await load();
</#if>
  };
</#if>

  return (
    <div>
      {error !== null && <p role="alert">{error}</p>}
<#if list>
      {canView && (
        <>
          <ul>
            {comments.map((comment) => (
              <li key={comment.id.toDTO()}>
                <p>{comment.authorId} {comment.createdAt.toDTO()}</p>
<#if edit>
                {editing?.id === comment.id.toDTO() ? (
                  <>
                    <textarea value={editing.text} onChange={(e) => setEditing({ id: editing.id, text: e.target.value })} />
                    <button disabled={editing.text === ""} onClick={() => run(async () => {
                      await props.client.edit${name}Comment(new commentService.Edit${name}CommentRPC.Request(comment.id, editing.text));
                      setEditing(null);
                      await load();
                    })}>Save</button>
                    <button onClick={() => setEditing(null)}>Cancel</button>
                  </>
                ) : (
                  <p>{comment.text}</p>
                )}
<#else>
                <p>{comment.text}</p>
</#if>
                {comment.attachmentIds.map((fileId) => (
                  <button key={fileId.toDTO()} onClick={() => run(async () => {
                    window.open(URL.createObjectURL(await props.download(props.fileClient, fileId)));
                  })}>{fileId.toDTO()}</button>
                ))}
<#if edit>
                {canEdit(comment) && <button onClick={() => setEditing({ id: comment.id.toDTO(), text: comment.text })}>Edit</button>}
</#if>
<#if delete>
                {canDelete(comment) && <button onClick={() => run(async () => {
                  await props.client.delete${name}Comment(new commentService.Delete${name}CommentRPC.Request(comment.id));
                  await load();
                })}>Delete</button>}
</#if>
              </li>
            ))}
          </ul>
          <button disabled={pageIndex === 0} onClick={() => setPageIndex(pageIndex - 1)}>Previous</button>
          <button disabled={comments.length < ${conversationType.commentsPerPage?c}} onClick={() => setPageIndex(pageIndex + 1)}>Next</button>
        </>
      )}
</#if>
<#if add>
      {props.privileges.includes("${required.addComment}") && (
        <form onSubmit={(e) => {
          e.preventDefault();
          run(addComment);
        }}>
          <textarea value={text} onChange={(e) => setText(e.target.value)} />
          <input type="file" multiple onChange={(e) => setFiles(Array.from(e.target.files ?? []))} />
          <button type="submit" disabled={text === ""}>Add</button>
        </form>
      )}
</#if>
    </div>
  );
};
</@output>
</#list>
<@output file="src/index.ts">
<#list project.conversationTypes as conversationType>
export * from "./${conversationType.name}Comments";
</#list>
</@output>
