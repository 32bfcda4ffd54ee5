<#-- The inputs, cells and hooks the CRUD components share; written once per CRUD with the same content. -->
<@output file="src/fields.tsx">
import { useEffect, useId, useState, useSyncExternalStore } from "react";
import { getSnapshot, IAnyModelType, Instance, onSnapshot, SnapshotIn } from "mobx-state-tree";

/** An option of a lookup: the key and the value of a row of the referenced table. */
type Option = { key: unknown; value: unknown };

/** The RPCs carry an amount as an integer number of 1/10000 units. */
const AMOUNT_SCALE = 10000;

const sameKey = (a: unknown, b: unknown) => JSON.stringify(a) === JSON.stringify(b);

/** An instance of the model, made from snapshot; the component renders again on each change. */
export const useModel = <M extends IAnyModelType>(model: M, snapshot: SnapshotIn<M>): Instance<M> => {
  const [instance] = useState(() => model.create(snapshot));
  useSyncExternalStore((changed) => onSnapshot(instance, changed), () => getSnapshot(instance));
  return instance;
};

/** The last error of the actions given to run, as a message; run clears it first. */
export const useErrors = () => {
  const [error, setError] = useState<string | null>(null);
  const run = (action: () => Promise<void>) => {
    setError(null);
    action().catch((e: unknown) => setError(e instanceof Error ? e.message || e.constructor.name : String(e)));
  };
  return [error, run] as const;
};

/** The options of a lookup, loaded once through run (of useErrors). */
export const useOptions = <T,>(run: (action: () => Promise<void>) => void, load: () => Promise<{ options: T[] }>): T[] => {
  const [options, setOptions] = useState<T[]>([]);
  useEffect(() => run(async () => setOptions((await load()).options)), []);
  return options;
};

/** The value, or an error naming the field titled title when there is none. */
export const required = <T,>(value: T | null, title: string): T => {
  if (value === null) {
    throw new Error(title + " is required");
  }
  return value;
};

/** An amount in units. */
export const amount = (value: number | null) => (value === null ? "" : String(value / AMOUNT_SCALE));

/** The value of the option with this key. */
export const lookupValue = (options: Option[], key: unknown) => String(options.find((option) => sameKey(option.key, key))?.value ?? "");

/** An enum as a list of the titles of its cases (options: case to title), or none. */
export const Dropdown = (props: { options: Record<string, string>; value: string | null; onChange: (value: string | null) => void }) => (
  <select value={props.value ?? ""} onChange={(e) => props.onChange(e.target.value || null)}>
    <option value="" />
    {Object.entries(props.options).map(([value, title]) => <option key={value} value={value}>{title}</option>)}
  </select>
);

/** An enum as a text box completing the titles of its cases (options: case to title); null until the text is a title. */
export const AutoComplete = (props: { options: Record<string, string>; value: string | null; onChange: (value: string | null) => void }) => {
  const id = useId();
  const [text, setText] = useState(props.value === null ? "" : props.options[props.value] ?? "");
  return (
    <>
      <input list={id} value={text} onChange={(e) => {
        setText(e.target.value);
        props.onChange(Object.keys(props.options).find((value) => props.options[value] === e.target.value) ?? null);
      }} />
      <datalist id={id}>
        {Object.values(props.options).map((title) => <option key={title} value={title} />)}
      </datalist>
    </>
  );
};

/** A lookup as a list of the values of its options, or none. */
export const Lookup = (props: { options: Option[]; value: Option | null; onChange: (value: Option | null) => void }) => (
  <select
    value={props.options.findIndex((option) => props.value !== null && sameKey(option.key, props.value.key))}
    onChange={(e) => props.onChange(props.options[Number(e.target.value)] ?? null)}
  >
    <option value={-1} />
    {props.options.map((option, index) => <option key={index} value={index}>{String(option.value)}</option>)}
  </select>
);

/** An amount, shown and typed in units. */
export const AmountInput = (props: { value: number | null; onChange: (value: number | null) => void }) => (
  <input
    type="number"
    step={1 / AMOUNT_SCALE}
    value={props.value === null ? "" : props.value / AMOUNT_SCALE}
    onChange={(e) => props.onChange(e.target.value === "" ? null : Math.round(Number(e.target.value) * AMOUNT_SCALE))}
  />
);

/** A check box of a boolean, indeterminate while it has no value. */
export const Checkbox = (props: { value: boolean | null; onChange: (value: boolean) => void }) => (
  <input
    type="checkbox"
    checked={props.value ?? false}
    ref={(input) => {
      if (input !== null) {
        input.indeterminate = props.value === null;
      }
    }}
    onChange={(e) => props.onChange(e.target.checked)}
  />
);
</@output>
