<#-- Per CRUD: the table, one page of itemsPerPage items through the List RPC, narrowed by its filters
     and search texts, with its visible columns by cell type. A row selects its item. -->
<#include "macros.ftl">
<#assign table = crud.webUI.table>
<#assign columns = table.columns?filter(c -> c.isVisible())>
<#assign columnNames = columns?map(c -> c.name)>
<#assign filters = table.filterableAttributes?map(f -> fieldHelper.crudField(f.name))>
<#-- The lookups whose options a filter or a column shows. -->
<#assign lookups = fieldHelper.getLookups()?filter(l -> !dbHelper.isLookupDependent(l) && (webUIHelper.isLookupFilterable(l) || columnNames?seq_contains(l.name)))>
<#assign fromFields = ["useErrors"]>
<#if filters?has_content><#assign fromFields = fromFields + ["useModel"]></#if>
<#if lookups?has_content><#assign fromFields = fromFields + ["useOptions"]></#if>
<#if webUIHelper.doesTableHaveAmountColumn()><#assign fromFields = fromFields + ["amount"]></#if>
<#if webUIHelper.doesTableHaveLookupColumn()><#assign fromFields = fromFields + ["lookupValue"]></#if>
<#if webUIHelper.doesFilterableAttributeHaveDropdownEnum()><#assign fromFields = fromFields + ["Dropdown"]></#if>
<#if webUIHelper.doesFilterableAttributeHaveAutocompleteEnum()><#assign fromFields = fromFields + ["AutoComplete"]></#if>
<#if webUIHelper.doesFilterableAttributeHaveLookup()><#assign fromFields = fromFields + ["Lookup"]></#if>
<#assign fromModel = fieldHelper.getTableFields()?filter(f -> typeHelper.isEnum(f))?map(f -> enumTitles(f))>
<#if filters?has_content><#assign fromModel = [entity + "Model"] + fromModel></#if>
<#assign request = rpc + ".List" + entity + "RPC">
<#macro cell column>
<#local field = fieldHelper.crudField(column.name)>
<#local value = "item." + field.name>
<#if typeHelper.isLookup(field) && !dbHelper.isLookupDependent(field)>
<#local value = "lookupValue(${field.name}Options, ${value})">
<#else>
<#local value = text(field, value)>
</#if>
<#switch typeHelper.getSimpleClassName(column.cellType)>
<#case "Bold">
              <td><b>{${value}}</b></td>
<#break>
<#case "Copy">
              <td>{${value}} <button onClick={(e) => {
                e.stopPropagation();
                navigator.clipboard.writeText(String(${value}));
              }}>Copy</button></td>
<#break>
<#case "Time">
              <td><time>{${value}}</time></td>
<#break>
<#case "Chip">
              <td><span data-chip-color="${column.cellType.chipColor}">{${value}}</span></td>
<#break>
<#default>
              <td>{${value}}</td>
</#switch>
</#macro>
<@output file="src/${entity}Table.tsx">
import { <#if table.isDataFetchedOnInitialLoad()>useEffect, </#if>useState } from "react";
import { ${rpc} } from "${rpcPackage}";
<#if webUIHelper.doesFilterableAttributeHaveUUIDType()>
import { LeoUUID } from "@local/leo";
</#if>
import { ${fromFields?join(", ")} } from "./fields";
<#if fromModel?has_content>
import { ${fromModel?join(", ")} } from "./${crudName}";
</#if>

const titles = {
<#list fieldHelper.getTableFields() as field>
  ${field.name}: "${webUIHelper.getUITitle(field.name)?js_string}",
</#list>
};

/**
 * The table of ${entity} items: pages of ${table.itemsPerPage?c}<#if filters?has_content || table.searchableAttributes?has_content>, narrowed by the filters and search texts</#if><#if !table.isDataFetchedOnInitialLoad()>, loaded on Search</#if>. A row selects its item.
 */
export const ${entity}Table = (props: { client: ${rpc}.${stringHelper.pascalCase(module.path.name)}Client; onSelect: (${primaryKey.name}: ${rpc}.${entity}["${primaryKey.name}"]) => void }) => {
<#if filters?has_content>
  const filters = useModel(${entity}Model, {});
</#if>
<#list table.searchableAttributes as search>
  const [${search.name}Search, set${stringHelper.pascalCase(search.name)}Search] = useState("");
</#list>
  const [error, run] = useErrors();
<#list lookups as lookup>
  const ${lookup.name}Options = useOptions(run, () => props.client.list${entity}${stringHelper.pascalCase(lookup.name)}Options(new ${rpc}.List${entity}${stringHelper.pascalCase(lookup.name)}OptionsRPC.Request()));
</#list>
  const [page, setPage] = useState<{ index: number; list: ${request}.Response } | null>(null);
  const load = (index: number) =>
    run(async () => {
      const list = await props.client.list${entity}(new ${request}.Request(
        index,
<#list filters as field>
<#if typeHelper.isEnum(field)>
        filters.${field.name} as ${request}.RequestEnums.${stringHelper.pascalCase(field.name)}.${stringHelper.pascalCase(field.name)} | null,
<#elseif typeHelper.isUUID(field)>
        filters.${field.name} === null ? null : new LeoUUID(filters.${field.name}),
<#elseif dbHelper.isLookupDependent(field)>
        (filters.${field.name}?.${dependentPart(field)} ?? null) as ${optionClass(dbHelper.getFieldLookupDependsOn(field))}["${dependentPart(field)}"] | null,
<#else>
        (filters.${field.name}?.key ?? null) as ${optionClass(field)}["key"] | null,
</#if>
</#list>
<#list table.searchableAttributes as search>
        ${search.name}Search || null,
</#list>
      ));
      setPage({ index, list });
    });
<#if table.isDataFetchedOnInitialLoad()>
  useEffect(() => load(0), []);
</#if>

  return (
    <section>
      <h2>{"${table.title?json_string}"}</h2>
<#if table.subtitle??>
      <p>{"${table.subtitle?json_string}"}</p>
</#if>
      <form onSubmit={(e) => {
        e.preventDefault();
        load(0);
      }}>
<#list table.searchableAttributes as search>
        <label>
          {titles.${search.name}}
          <input type="search" minLength={${search.minimumCharacters?c}} value={${search.name}Search} onChange={(e) => set${stringHelper.pascalCase(search.name)}Search(e.target.value)} />
        </label>
</#list>
<#list filters as field>
        <label>
          {titles.${field.name}}
<#if typeHelper.isEnum(field)>
          <${webUIHelper.isEnumDropdown(field.type)?then("Dropdown", "AutoComplete")} options={${enumTitles(field)}} value={filters.${field.name}} onChange={(value) => filters.set({ ${field.name}: value })} />
<#elseif typeHelper.isUUID(field)>
          <input value={filters.${field.name} ?? ""} onChange={(e) => filters.set({ ${field.name}: e.target.value || null })} />
<#else>
          <Lookup options={${(dbHelper.isLookupDependent(field))?then(dbHelper.getFieldLookupDependsOn(field).name, field.name)}Options} value={filters.${field.name}} onChange={(value) => filters.set({ ${field.name}: value })} />
</#if>
        </label>
</#list>
        <button type="submit">Search</button>
      </form>
      {error !== null && <p role="alert">{error}</p>}
      <table>
        <thead>
          <tr>
<#list columns as column>
            <th>{titles.${column.name}}</th>
</#list>
          </tr>
        </thead>
        <tbody>
          {page?.list.items.map((item, index) => (
            <tr key={index} onClick={() => props.onSelect(item.${primaryKey.name})}>
<#list columns as column>
<@cell column/>
</#list>
            </tr>
          ))}
        </tbody>
        <tfoot>
          <tr>
            <td colSpan={${webUIHelper.getTotalVisibleColumns()?c}}>
              <button disabled={!page || page.index === 0} onClick={() => page && load(page.index - 1)}>Previous</button>
              {page && `${'$'}{page.index + 1} / ${'$'}{Math.max(1, Math.ceil(page.list.total / ${table.itemsPerPage?c}))}`}
              <button disabled={!page || (page.index + 1) * ${table.itemsPerPage?c} >= page.list.total} onClick={() => page && load(page.index + 1)}>Next</button>
            </td>
          </tr>
        </tfoot>
      </table>
    </section>
  );
};
</@output>
