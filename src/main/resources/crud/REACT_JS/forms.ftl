<#-- Per CRUD: the detail view of an item (with its delete button when the CRUD is deletable), the
     create and update forms when the CRUD allows them, with fields by kind, and the success alert as
     a dialog or a snackbar. -->
<#include "macros.ftl">
<#assign webUI = crud.webUI>
<#assign client = rpc + "." + stringHelper.pascalCase(module.path.name) + "Client">
<#assign createForm = webUIHelper.getFieldsFromFormSection(webUI.createForm)>
<#assign updateForm = webUIHelper.getFieldsFromFormSection(webUI.updateForm)>
<#assign readOnly = []>
<#list webUI.updateForm.sections as section>
<#list section.fields?filter(a -> a.readOnly) as attribute><#assign readOnly = readOnly + [attribute.name]></#list>
</#list>
<#-- The update form's fields that its values come from. -->
<#assign edited = updateForm?filter(f -> !readOnly?seq_contains(f.name) && !dbHelper.isLookupDependent(f))?map(f -> f.name)>
<#assign forms = crud.isCreatable() || crud.isUpdatable()>
<#assign alerts = forms || crud.isDeletable()>
<#assign formFields = (crud.isCreatable()?then(createForm, []) + crud.isUpdatable()?then(updateForm, []))>
<#assign fromFields = ["useErrors"]>
<#if forms><#assign fromFields = fromFields + ["useModel", "required"]></#if>
<#if forms && webUIHelper.doesCreateUpdateFormHaveLookup()><#assign fromFields = fromFields + ["useOptions", "Lookup"]></#if>
<#if formFields?filter(f -> typeHelper.isEnum(f) && webUIHelper.isEnumDropdown(f.type))?has_content><#assign fromFields = fromFields + ["Dropdown"]></#if>
<#if forms && webUIHelper.doesCreateUpdateFormHaveAutocompleteEnum()><#assign fromFields = fromFields + ["AutoComplete"]></#if>
<#if forms && webUIHelper.doesCreateUpdateFormHaveAmountType()><#assign fromFields = fromFields + ["AmountInput"]></#if>
<#if forms && webUIHelper.doesCreateUpdateFormHaveBooleanType()><#assign fromFields = fromFields + ["Checkbox"]></#if>
<#if webUIHelper.getFieldsFromFormSection(webUI.detail)?filter(f -> typeHelper.isAmount(f))?has_content><#assign fromFields = fromFields + ["amount"]></#if>
<#assign fromLeo = []>
<#if forms && webUIHelper.doesCreateUpdateFormHaveDateType()><#assign fromLeo = fromLeo + ["LeoDate"]></#if>
<#if formFields?filter(f -> typeHelper.isUUID(f) && (edited?seq_contains(f.name) || createRequestFields()?map(c -> c.name)?seq_contains(f.name)))?has_content><#assign fromLeo = fromLeo + ["LeoUUID"]></#if>
<#assign fromModel = webUIHelper.getWebUIFields()?filter(f -> typeHelper.isEnum(f))?map(f -> enumTitles(f))>
<#if forms><#assign fromModel = [entity + "Model"] + fromModel></#if>
<#assign key = primaryKey.name>
<#assign keyType = rpc + "." + entity + "[\"" + key + "\"]">
<#macro heading form>
      <h2>{"${form.title?json_string}"}</h2>
<#if form.subtitle??>
      <p>{"${form.subtitle?json_string}"}</p>
</#if>
</#macro>
<#-- Loads the item; the nested code runs on it (loaded) before it is shown. -->
<#macro load>
  useEffect(() => run(async () => {
    const loaded = (await props.client.get${entity}(new ${rpc}.Get${entity}RPC.Request(props.${key}))).${stringHelper.camelCase(entity)};
<#nested>
    setItem(loaded);
  }), [props.${key}]);
</#macro>
<#macro options form>
<#list form?filter(f -> typeHelper.isLookup(f) && !dbHelper.isLookupDependent(f)) as lookup>
  const ${lookup.name}Options = useOptions(run, () => props.client.list${entity}${stringHelper.pascalCase(lookup.name)}Options(new ${rpc}.List${entity}${stringHelper.pascalCase(lookup.name)}OptionsRPC.Request()));
</#list>
</#macro>
<#macro alert>
      {error !== null && <p role="alert">{error}</p>}
      {alert !== null && <SuccessAlert message={alert} onClose={() => setAlert(null)} />}
</#macro>
<#-- The sections of a form with an input per field by its kind; a read-only field's is disabled. -->
<#macro sections form>
<#list form.sections as section>
      <fieldset>
        <legend>{"${section.title?json_string}"}</legend>
<#list section.fields as attribute>
<#local field = fieldHelper.crudField(attribute.name)>
<#local name = field.name>
<#local pad = attribute.readOnly?then("  ", "")>
<#if attribute.readOnly>
        <fieldset disabled>
</#if>
${pad}        <label>
${pad}          {titles.${name}}
<#if dbHelper.isLookupDependent(field)>
${pad}          <output>{String(form.${dbHelper.getFieldLookupDependsOn(field).name}?.${dependentPart(field)} ?? "")}</output>
<#elseif typeHelper.isLookup(field)>
${pad}          <Lookup options={${name}Options} value={form.${name}} onChange={(value) => form.set({ ${name}: value })} />
<#elseif typeHelper.isEnum(field)>
${pad}          <${webUIHelper.isEnumDropdown(field.type)?then("Dropdown", "AutoComplete")} options={${enumTitles(field)}} value={form.${name}} onChange={(value) => form.set({ ${name}: value })} />
<#elseif typeHelper.isAmount(field)>
${pad}          <AmountInput value={form.${name}} onChange={(value) => form.set({ ${name}: value })} />
<#elseif typeHelper.isBoolean(field)>
${pad}          <Checkbox value={form.${name}} onChange={(value) => form.set({ ${name}: value })} />
<#elseif typeHelper.isDate(field)>
${pad}          <input type="date"<#if !field.type.validations.inFuture> max={today}</#if><#if !field.type.validations.inPast> min={today}</#if> value={form.${name} ?? ""} onChange={(e) => form.set({ ${name}: e.target.value || null })} />
<#elseif typeHelper.isInt(field) || typeHelper.isLong(field) || typeHelper.isDouble(field)>
${pad}          <input type="number"<#if typeHelper.isDouble(field)> step="any"</#if> value={form.${name} ?? ""} onChange={(e) => form.set({ ${name}: e.target.value === "" ? null : Number(e.target.value) })} />
<#elseif field.isMultiLine()>
${pad}          <textarea value={form.${name} ?? ""} onChange={(e) => form.set({ ${name}: e.target.value || null })} />
<#else>
${pad}          <input value={form.${name} ?? ""} onChange={(e) => form.set({ ${name}: e.target.value || null })} />
</#if>
${pad}        </label>
<#if attribute.readOnly>
        </fieldset>
</#if>
</#list>
      </fieldset>
</#list>
</#macro>
<#-- The value of field in the form model, from the loaded item: a lookup as its option, with the value
     that a dependent lookup holds. -->
<#function initial field>
<#local value = "loaded." + field.name>
<#if typeHelper.isLookup(field)>
<#local dependents = dbHelper.filterFieldsByDependsOn(crud.fields, field)?filter(d -> dependentPart(d) == "value")>
<#local option = "{ key: ${value}, value: " + dependents?has_content?then("loaded." + dependents[0].name, "null") + " }">
<#return field.optional?then("${value} === null ? null : ${option}", option)>
<#elseif typeHelper.isUUID(field) || typeHelper.isDate(field)>
<#return field.optional?then("${value}?.toDTO() ?? null", "${value}.toDTO()")>
</#if>
<#return value>
</#function>
<@output file="src/${entity}Forms.tsx">
import { useEffect, useState } from "react";
import { ${rpc} } from "${rpcPackage}";
<#if fromLeo?has_content>
import { ${fromLeo?join(", ")} } from "@local/leo";
</#if>
import { ${fromFields?join(", ")} } from "./fields";
<#if fromModel?has_content>
import { ${fromModel?join(", ")} } from "./${crudName}";
</#if>

const titles = {
<#list webUIHelper.getWebUIFields() as field>
  ${field.name}: "${webUIHelper.getUITitle(field.name)?js_string}",
</#list>
};
<#if formFields?filter(f -> typeHelper.isDate(f))?has_content>

/** Today, as a date input holds it. */
const today = new Date().toISOString().slice(0, 10);
</#if>
<#if alerts>

<#if webUIHelper.isDialog(webUI.successAlertUI)>
/** Tells in a dialog that a change succeeded. */
const SuccessAlert = (props: { message: string; onClose: () => void }) => (
  <dialog open>
    <p>{props.message}</p>
    <button onClick={props.onClose}>OK</button>
  </dialog>
);
<#elseif webUIHelper.isSnackbar(webUI.successAlertUI)>
/** Tells in a snackbar that a change succeeded; it closes after 4 seconds. */
const SuccessAlert = (props: { message: string; onClose: () => void }) => {
  useEffect(() => {
    const timer = setTimeout(props.onClose, 4000);
    return () => clearTimeout(timer);
  }, []);
  return <div role="status">{props.message}</div>;
};
</#if>
</#if>

/** The detail view of the ${entity} with this ${key}<#if crud.isDeletable()>, which it can delete</#if>. */
export const ${entity}Detail = (props: { client: ${client}; ${key}: ${keyType} }) => {
  const [item, setItem] = useState<${rpc}.${entity} | null>(null);
  const [error, run] = useErrors();
<#if crud.isDeletable()>
  const [alert, setAlert] = useState<string | null>(null);
</#if>
<@load/>

  return (
    <section>
<@heading webUI.detail/>
      {item !== null && (
        <>
<#list webUI.detail.sections as section>
          <h3>{"${section.title?json_string}"}</h3>
          <dl>
<#list section.fields as attribute>
<#assign field = fieldHelper.crudField(attribute.name)>
            <dt>{titles.${field.name}}</dt>
            <dd>{${text(field, "item." + field.name)}}</dd>
</#list>
          </dl>
</#list>
        </>
      )}
<#if crud.isDeletable()>
      <button onClick={() => run(async () => {
        await props.client.delete${entity}(new ${rpc}.Delete${entity}RPC.Request(props.${key}));
        setAlert("Deleted");
      })}>Delete</button>
<@alert/>
<#else>
      {error !== null && <p role="alert">{error}</p>}
</#if>
    </section>
  );
};
<#if crud.isCreatable()>

/** The create form of ${entity} items. */
export const ${entity}CreateForm = (props: { client: ${client} }) => {
<#assign defaults = createForm?filter(f -> f.type?? && f.type.default??)>
  const form = useModel(${entity}Model, {<#if defaults?has_content>
<#list defaults as field>
    ${field.name}: <#if typeHelper.isEnum(field)>"${stringHelper.screamingCase(field.type.default.name)}"<#elseif typeHelper.isString(field)>"${field.type.default?json_string}"<#else>${field.type.default?c}</#if>,
</#list>
  </#if>});
  const [error, run] = useErrors();
<@options createForm/>
  const [alert, setAlert] = useState<string | null>(null);

  return (
    <form onSubmit={(e) => {
      e.preventDefault();
      run(async () => {
        await props.client.create${entity}(new ${rpc}.Create${entity}RPC.Request(
<#list createRequestFields() as field>
          ${formValue(field, rpc + ".Create" + entity + "RPC.RequestEnums", field.optional || (typeHelper.isEnum(field) && field.type.default??))},
</#list>
        ));
        setAlert("Created");
      });
    }}>
<@heading webUI.createForm/>
<@sections webUI.createForm/>
      <button type="submit">Create</button>
<@alert/>
    </form>
  );
};
</#if>
<#if crud.isUpdatable()>

/** The update form of the ${entity} with this ${key}. */
export const ${entity}UpdateForm = (props: { client: ${client}; ${key}: ${keyType} }) => {
  const [item, setItem] = useState<${rpc}.${entity} | null>(null);
  const form = useModel(${entity}Model, {});
  const [error, run] = useErrors();
<@options updateForm/>
  const [alert, setAlert] = useState<string | null>(null);
<@load>
    form.set({
<#list updateForm?filter(f -> !dbHelper.isLookupDependent(f)) as field>
      ${field.name}: ${initial(field)},
</#list>
    });
</@load>

  if (item === null) {
    return error === null ? null : <p role="alert">{error}</p>;
  }
  return (
    <form onSubmit={(e) => {
      e.preventDefault();
      run(async () => {
        await props.client.update${entity}(new ${rpc}.Update${entity}RPC.Request(new ${rpc}.${entity}(
<#list crud.fields as field>
<#if dbHelper.isLookupDependent(field) && edited?seq_contains(dbHelper.getFieldLookupDependsOn(field).name)>
          ${dependentValue(field)},
<#elseif edited?seq_contains(field.name)>
          ${formValue(field, rpc + "." + entity + "Enums", field.optional)},
<#else>
          item.${field.name},
</#if>
</#list>
        )));
        setAlert("Saved");
      });
    }}>
<@heading webUI.updateForm/>
<@sections webUI.updateForm/>
      <button type="submit">Save</button>
<@alert/>
    </form>
  );
};
</#if>
</@output>
