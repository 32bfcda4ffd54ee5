<#-- Per CRUD, named after its file: the store model of the values that the table filters by and the
     forms edit (typeHelper.getTypeForStore), and the titles of the cases of each enum. -->
<@output file="src/${crudName}.ts">
import { SnapshotIn, types } from "mobx-state-tree";

<#list fieldHelper.getEnumFields() as field>
<#assign name = crud.name + stringHelper.pascalCase(field.name)>
export const ${name} = types.enumeration("${name}", [<#list field.type.options as option>"${stringHelper.screamingCase(option.name)}"<#sep>, </#list>]);

/** The titles of the cases of ${field.name}. */
export const ${name}Titles = {
<#list field.type.options as option>
  ${stringHelper.screamingCase(option.name)}: "${webUIHelper.getUITitle(option.name)?js_string}",
</#list>
};

</#list>
<#if fieldHelper.getLookups()?has_content>
/** The option chosen for a lookup. */
export const ${crud.name}LookupType = types.frozen<{ key: unknown; value: unknown }>();

</#if>
/** Values of a ${crud.name}, each null until it is given. */
export const ${crud.name}Model = types
  .model("${crud.name}", {
<#list crud.fields as field>
    ${typeHelper.getTypeForStore(field)},
</#list>
  })
  .actions((self) => ({
    set(values: Partial<SnapshotIn<typeof self>>) {
      Object.assign(self, values);
    },
  }));
</@output>
