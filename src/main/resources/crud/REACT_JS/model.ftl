<#-- Per CRUD: the store model (typeHelper.getTypeForStore) and the web UI description. -->
<#macro form name form>
  ${name}: {
    title: "${form.title?js_string}",
    sections: [
<#list form.sections as section>
      {
        title: "${section.title?js_string}",
        fields: [
<#list section.fields as attribute>
          { name: "${attribute.name}", title: "${webUIHelper.getUITitle(attribute.name)?js_string}", readOnly: ${attribute.readOnly?c} },
</#list>
        ],
      },
</#list>
    ],
  },
</#macro>
<@output file="src/${stringHelper.kebabCase(crud.name)}.ts">
import { types } from "mobx-state-tree";

<#list fieldHelper.getEnumFields() as field>
export const ${crud.name}${stringHelper.pascalCase(field.name)} = types.enumeration("${crud.name}${stringHelper.pascalCase(field.name)}", [<#list field.type.options as option>"${option.name}"<#sep>, </#list>]);
</#list>
<#if fieldHelper.getLookups()?has_content>
export const ${crud.name}LookupType = types.frozen<{ key: unknown; value: unknown }>();
</#if>

export const ${crud.name}Model = types.model("${crud.name}", {
<#list crud.fields as field>
  ${typeHelper.getTypeForStore(field)},
</#list>
});

export const ${stringHelper.camelCase(crud.name)}UI = {
  successAlertUI: "${crud.webUI.successAlertUI}",
  table: {
    title: "${crud.webUI.table.title?js_string}",
    itemsPerPage: ${crud.webUI.table.itemsPerPage?c},
    columns: [
<#list crud.webUI.table.columns as column>
      { name: "${column.name}", title: "${webUIHelper.getUITitle(column.name)?js_string}", isVisible: ${column.isVisible()?c}, cellType: "${typeHelper.getSimpleClassName(column.cellType)}" },
</#list>
    ],
  },
<@form "detail" crud.webUI.detail/>
<@form "createForm" crud.webUI.createForm/>
<@form "updateForm" crud.webUI.updateForm/>
};
</@output>
