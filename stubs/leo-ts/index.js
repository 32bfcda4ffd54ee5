// Stand-in for the TypeScript side of leo, which the TypeScript RPC package of
// `rpc-gen generate typescript` imports and no registry serves. It holds only the members that
// generated code calls, each doing its real work: the Leo value types, which check their value and
// give its wire (DTO) form, and the readers that take one value of a DTO received as JSON.
"use strict";

const invalid = (type, value) => new Error(`Invalid ${type}: ${value}`);

/** A calendar date, "YYYY-MM-DD". */
class LeoDate {
  constructor(value) {
    const date = /^\d{4}-\d{2}-\d{2}$/.test(value) ? new Date(`${value}T00:00:00Z`) : null;
    if (date === null || Number.isNaN(date.getTime()) || date.toISOString().slice(0, 10) !== value) throw invalid("date", value);
    this.value = value;
  }

  toDTO() {
    return this.value;
  }
}

/** An instant, ISO 8601; a date-time without offset is at UTC. Kept as its UTC ISO form. */
class LeoTimestamp {
  constructor(value) {
    const match = /^\d{4}-\d{2}-\d{2}T\d{2}:\d{2}(:\d{2}(\.\d+)?)?(Z|[+-]\d{2}:\d{2})?$/.exec(value);
    const time = match === null ? NaN : Date.parse(match[3] === undefined ? `${value}Z` : value);
    if (Number.isNaN(time)) throw invalid("timestamp", value);
    this.value = new Date(time).toISOString();
  }

  toDTO() {
    return this.value;
  }
}

/** A UUID, in lower case; a random one when no value is given. */
class LeoUUID {
  constructor(value = crypto.randomUUID()) {
    if (!/^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$/i.test(value)) throw invalid("UUID", value);
    this.value = value.toLowerCase();
  }

  toDTO() {
    return this.value;
  }
}

/** Bytes, written as a non-empty Base64 string (standard alphabet, "=" padding). */
class LeoBytes {
  constructor(value) {
    if (typeof value !== "string" || value.length === 0 || value.length % 4 !== 0 || !/^[A-Za-z0-9+/]*={0,2}$/.test(value)) {
      throw invalid("Base64 bytes", value);
    }
    this.value = value;
  }

  /** The number of bytes. */
  get size() {
    return (this.value.length / 4) * 3 - (this.value.endsWith("==") ? 2 : this.value.endsWith("=") ? 1 : 0);
  }

  toDTO() {
    return this.value;
  }
}

// Country calling code to the ISO 3166 regions that use it.
const REGIONS = new Map(
  "1:AG,AI,AS,BB,BM,BS,CA,DM,DO,GD,GU,JM,KN,KY,LC,MP,MS,PR,SX,TC,TT,US,VC,VG,VI 7:KZ,RU 20:EG 27:ZA 30:GR 31:NL 32:BE 33:FR 34:ES 36:HU 39:IT,VA 40:RO 41:CH 43:AT 44:GB,GG,IM,JE 45:DK 46:SE 47:NO,SJ 48:PL 49:DE 51:PE 52:MX 53:CU 54:AR 55:BR 56:CL 57:CO 58:VE 60:MY 61:AU,CC,CX 62:ID 63:PH 64:NZ 65:SG 66:TH 81:JP 82:KR 84:VN 86:CN 90:TR 91:IN 92:PK 93:AF 94:LK 95:MM 98:IR 211:SS 212:EH,MA 213:DZ 216:TN 218:LY 220:GM 221:SN 222:MR 223:ML 224:GN 225:CI 226:BF 227:NE 228:TG 229:BJ 230:MU 231:LR 232:SL 233:GH 234:NG 235:TD 236:CF 237:CM 238:CV 239:ST 240:GQ 241:GA 242:CG 243:CD 244:AO 245:GW 246:IO 247:AC 248:SC 249:SD 250:RW 251:ET 252:SO 253:DJ 254:KE 255:TZ 256:UG 257:BI 258:MZ 260:ZM 261:MG 262:RE,YT 263:ZW 264:NA 265:MW 266:LS 267:BW 268:SZ 269:KM 290:SH,TA 291:ER 297:AW 298:FO 299:GL 350:GI 351:PT 352:LU 353:IE 354:IS 355:AL 356:MT 357:CY 358:AX,FI 359:BG 370:LT 371:LV 372:EE 373:MD 374:AM 375:BY 376:AD 377:MC 378:SM 380:UA 381:RS 382:ME 383:XK 385:HR 386:SI 387:BA 389:MK 420:CZ 421:SK 423:LI 500:FK 501:BZ 502:GT 503:SV 504:HN 505:NI 506:CR 507:PA 508:PM 509:HT 590:BL,GP,MF 591:BO 592:GY 593:EC 594:GF 595:PY 596:MQ 597:SR 598:UY 599:BQ,CW 670:TL 672:NF 673:BN 674:NR 675:PG 676:TO 677:SB 678:VU 679:FJ 680:PW 681:WF 682:CK 683:NU 685:WS 686:KI 687:NC 688:TV 689:PF 690:TK 691:FM 692:MH 850:KP 852:HK 853:MO 855:KH 856:LA 880:BD 886:TW 960:MV 961:LB 962:JO 963:SY 964:IQ 965:KW 966:SA 967:YE 968:OM 970:PS 971:AE 972:IL 973:BH 974:QA 975:BT 976:MN 977:NP 992:TJ 993:TM 994:AZ 995:GE 996:KG 998:UZ".split(" ").map((entry) => {
    const [code, regions] = entry.split(":");
    return [code, regions.split(",")];
  }),
);

/** A phone number, "+<country calling code><number>"; spaces and dashes may group the digits. */
class LeoPhoneNumber {
  constructor(value) {
    const digits = typeof value === "string" && /^\+[0-9 -]+$/.test(value) ? value.replace(/[ -]/g, "") : "";
    const code = [1, 2, 3].map((length) => digits.slice(1, 1 + length)).find((prefix) => REGIONS.has(prefix));
    if (code === undefined || digits.length < 8 || digits.length > 16) throw invalid("phone number", value);
    this.value = value;
    this.regions = REGIONS.get(code);
  }

  /** Whether the number is of one of the regions (ISO 3166 codes), as told by its calling code. */
  isOfCountries(countries) {
    return this.regions.some((region) => countries.includes(region));
  }

  toDTO() {
    return this.value;
  }
}

/** An e-mail address, the "valid e-mail address" of the HTML standard. */
class LeoEmailId {
  constructor(value) {
    if (!/^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$/.test(value)) {
      throw invalid("e-mail id", value);
    }
    this.value = value;
  }

  toDTO() {
    return this.value;
  }
}

// Makes the reader pair get<Name>/getOptional<Name> of a value: convert gives the value, or
// undefined or throws for one of the wrong type. get… throws the error class given for a missing,
// null or wrong value; getOptional… gives null for a missing or null one.
const readers = (name, convert) => {
  const get = (dto, key, error) => {
    let value;
    try {
      value = dto[key] === undefined || dto[key] === null ? undefined : convert(dto[key]);
    } catch {
      value = undefined;
    }
    if (value === undefined) throw new error();
    return value;
  };
  exports[`get${name}`] = get;
  exports[`getOptional${name}`] = (dto, key, error) => (dto[key] === undefined || dto[key] === null ? null : get(dto, key, error));
};
const string = (value) => (typeof value === "string" ? value : undefined);
readers("String", string);
readers("Int32", (value) => (Number.isInteger(value) && value >= -2147483648 && value <= 2147483647 ? value : undefined));
readers("Int64", (value) => (Number.isInteger(value) ? value : undefined));
readers("Float", (value) => (typeof value === "number" && Number.isFinite(value) ? value : undefined));
readers("Boolean", (value) => (typeof value === "boolean" ? value : undefined));
readers("Url", (value) => new URL(string(value)));
readers("LeoDate", (value) => new LeoDate(string(value)));
readers("LeoTimestamp", (value) => new LeoTimestamp(string(value)));
readers("LeoUuid", (value) => new LeoUUID(string(value)));
readers("LeoBytes", (value) => new LeoBytes(string(value)));
readers("LeoPhoneNumber", (value) => new LeoPhoneNumber(string(value)));
readers("LeoEmailId", (value) => new LeoEmailId(string(value)));

// An object (a type, or an enum as {"case": …}) goes through fromDTO, whose own errors pass on.
const getObject = (dto, key, fromDTO, error) => {
  const value = dto[key];
  if (value === undefined || value === null || typeof value !== "object" || Array.isArray(value)) throw new error();
  return fromDTO(value);
};

// A list's elements go through fromDTO; a failing element throws the list's error class.
const getList = (dto, key, fromDTO, error) => {
  const value = dto[key];
  if (!Array.isArray(value)) throw new error();
  try {
    return value.map((element) => fromDTO(element));
  } catch {
    throw new error();
  }
};

/** The size of a string in UTF-8 bytes. */
const getByteSize = (value) => new TextEncoder().encode(value).length;

Object.assign(exports, {
  LeoDate,
  LeoTimestamp,
  LeoUUID,
  LeoBytes,
  LeoPhoneNumber,
  LeoEmailId,
  getObject,
  getOptionalObject: (dto, key, fromDTO, error) => (dto[key] === undefined || dto[key] === null ? null : getObject(dto, key, fromDTO, error)),
  getList,
  getOptionalList: (dto, key, fromDTO, error) => (dto[key] === undefined || dto[key] === null ? null : getList(dto, key, fromDTO, error)),
  getByteSize,
});
