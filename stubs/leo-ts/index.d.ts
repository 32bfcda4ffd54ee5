// Stand-in for the TypeScript side of leo: the declarations of index.js.

/** The class a reader throws for a missing, null or wrong value. */
type ErrorClass = new () => Error;

export declare class LeoDate {
  private readonly value;
  constructor(value: string);
  toDTO(): string;
}

export declare class LeoTimestamp {
  private readonly value;
  constructor(value: string);
  toDTO(): string;
}

export declare class LeoUUID {
  private readonly value;
  constructor(value?: string);
  toDTO(): string;
}

export declare class LeoBytes {
  private readonly value;
  constructor(value: string);
  get size(): number;
  toDTO(): string;
}

export declare class LeoPhoneNumber {
  private readonly value;
  constructor(value: string);
  isOfCountries(countries: string[]): boolean;
  toDTO(): string;
}

export declare class LeoEmailId {
  private readonly value;
  constructor(value: string);
  toDTO(): string;
}

export declare function getString(dto: object, key: string, error: ErrorClass): string;
export declare function getOptionalString(dto: object, key: string, error: ErrorClass): string | null;
export declare function getInt32(dto: object, key: string, error: ErrorClass): number;
export declare function getOptionalInt32(dto: object, key: string, error: ErrorClass): number | null;
export declare function getInt64(dto: object, key: string, error: ErrorClass): number;
export declare function getOptionalInt64(dto: object, key: string, error: ErrorClass): number | null;
export declare function getFloat(dto: object, key: string, error: ErrorClass): number;
export declare function getOptionalFloat(dto: object, key: string, error: ErrorClass): number | null;
export declare function getBoolean(dto: object, key: string, error: ErrorClass): boolean;
export declare function getOptionalBoolean(dto: object, key: string, error: ErrorClass): boolean | null;
export declare function getUrl(dto: object, key: string, error: ErrorClass): URL;
export declare function getOptionalUrl(dto: object, key: string, error: ErrorClass): URL | null;
export declare function getLeoDate(dto: object, key: string, error: ErrorClass): LeoDate;
export declare function getOptionalLeoDate(dto: object, key: string, error: ErrorClass): LeoDate | null;
export declare function getLeoTimestamp(dto: object, key: string, error: ErrorClass): LeoTimestamp;
export declare function getOptionalLeoTimestamp(dto: object, key: string, error: ErrorClass): LeoTimestamp | null;
export declare function getLeoUuid(dto: object, key: string, error: ErrorClass): LeoUUID;
export declare function getOptionalLeoUuid(dto: object, key: string, error: ErrorClass): LeoUUID | null;
export declare function getLeoBytes(dto: object, key: string, error: ErrorClass): LeoBytes;
export declare function getOptionalLeoBytes(dto: object, key: string, error: ErrorClass): LeoBytes | null;
export declare function getLeoPhoneNumber(dto: object, key: string, error: ErrorClass): LeoPhoneNumber;
export declare function getOptionalLeoPhoneNumber(dto: object, key: string, error: ErrorClass): LeoPhoneNumber | null;
export declare function getLeoEmailId(dto: object, key: string, error: ErrorClass): LeoEmailId;
export declare function getOptionalLeoEmailId(dto: object, key: string, error: ErrorClass): LeoEmailId | null;
export declare function getObject<D, T>(dto: object, key: string, fromDTO: (dto: D) => T, error: ErrorClass): T;
export declare function getOptionalObject<D, T>(dto: object, key: string, fromDTO: (dto: D) => T, error: ErrorClass): T | null;
export declare function getList<D, T>(dto: object, key: string, fromDTO: (element: D) => T, error: ErrorClass): T[];
export declare function getOptionalList<D, T>(dto: object, key: string, fromDTO: (element: D) => T, error: ErrorClass): T[] | null;
export declare function getByteSize(value: string): number;
