package com.lormedex.eaglegen.templates

import java.nio.file.Path
import kotlin.io.path.createTempDirectory

/**
 * A CRUD project of two modules for the crud jobs' tests: every field type, validations,
 * defaults, a lookup that depends on another lookup, and web-UI settings.
 */
fun crudInput(): Path = createTempDirectory("crud").write(
    "configuration.yml" to """
        ktPackageName: com.acme.shop
        tsPackageName: "@acme/shop-models"
        repository: acme/shop
        tsBoilerplatePackageName: shop-boilerplate
        rpcPackageName: com.acme.rpc
        database: {host: 127.0.0.1, port: 5432, name: test, user: postgres, password: secret}
    """,
    "inventory/product-crud.yml" to """
        name: Product
        isDeletable: false
        fields:
        - {name: id, type: UUID, autogenerate: true}
        - {name: title, type: String, default: Untitled, validations: {maxSize: 80, matches: "[A-Z].*"}}
        - {name: stock, type: Int, optional: true, validations: {minValue: 0}}
        - {name: status, type: Enum, default: ACTIVE, webUIField: Dropdown, options: [{name: ACTIVE}, {name: RETIRED}]}
        - {name: category, type: Enum, options: [{name: TOOLS}, {name: TOYS}]}
        - {name: price, type: Amount, validations: {minValue: 99.5, maxValue: 1000000.25}}
        - {name: weight, type: Long, default: 1, validations: {minValue: 1}}
        - {name: rating, type: Double, optional: true}
        - {name: launchedOn, type: Date, validations: {inFuture: false}}
        - {name: featured, type: Boolean, default: false}
        - {name: notes, type: String, optional: true, isMultiLine: true}
        - {name: updatedAt, type: Timestamp, autogenerate: true}
        - {name: supplier, method: Lookup}
        - {name: supplierName, method: Lookup}
        database:
          table: Product
          fields:
          - {name: id, column: id, isPrimaryKey: true}
          - {name: title, column: title}
          - {name: stock, column: stockCount}
          - {name: status, column: status}
          - {name: category, column: category}
          - {name: price, column: price}
          - {name: weight, column: weight}
          - {name: rating, column: rating}
          - {name: launchedOn, column: launchedOn}
          - {name: featured, column: featured}
          - {name: notes, column: notes}
          - {name: updatedAt, column: updatedAt}
          - name: supplier
            column: supplierCode
            reference: {table: Supplier, key: {column: code, type: Long}, value: {column: title, type: String}}
          - {name: supplierName, column: supplierTitle, dependsOn: {field: supplier, column: title}}
        webUI:
          successAlertUI: Snackbar
          textMap:
          - {name: id, title: Id}
          - {name: title, title: Product title}
          - {name: stock, title: Stock}
          - {name: status, title: Status}
          - {name: ACTIVE, title: Active}
          - {name: RETIRED, title: Retired}
          - {name: category, title: Category}
          - {name: TOOLS, title: Tools}
          - {name: TOYS, title: Toys}
          - {name: price, title: Price}
          - {name: weight, title: Weight}
          - {name: rating, title: Rating}
          - {name: launchedOn, title: Launched on}
          - {name: featured, title: Featured}
          - {name: notes, title: Notes}
          - {name: updatedAt, title: Updated at}
          - {name: supplier, title: Supplier}
          - {name: supplierName, title: Supplier name}
          detail:
            title: Product details
            subtitle: One product of the catalogue
            sections:
            - {title: Main, fields: [{name: id, readOnly: true}, {name: title}, {name: stock}, {name: status}, {name: category}, {name: price}]}
            - {title: More, fields: [{name: weight}, {name: rating}, {name: launchedOn}, {name: featured}, {name: notes}, {name: updatedAt, readOnly: true}, {name: supplier}, {name: supplierName}]}
          createForm:
            title: New product
            sections: [{title: Main, fields: [{name: title}, {name: stock}, {name: status}, {name: category}, {name: price}, {name: weight}, {name: launchedOn}, {name: featured}, {name: notes}, {name: supplier}, {name: supplierName}]}]
          updateForm:
            title: Edit product
            sections: [{title: Main, fields: [{name: id, readOnly: true}, {name: title}, {name: stock}, {name: status}, {name: price}, {name: featured}, {name: supplier}, {name: supplierName}]}]
          table:
            title: Products
            subtitle: All products
            searchableAttributes: [{name: title, minimumCharacters: 2}, {name: stock}]
            filterableAttributes: [{name: status}, {name: category}, {name: supplier}, {name: supplierName}]
            columns:
            - {name: title, cellType: Bold}
            - {name: status, cellType: Chip, chipColor: Blue}
            - {name: price}
            - {name: updatedAt, cellType: Time}
            - {name: supplier}
            - {name: supplierName}
            - {name: id, cellType: Copy, isVisible: false}
            itemsPerPage: 25
            isDataFetchedOnInitialLoad: true
    """,
    "inventory/supplier-crud.yml" to """
        name: Supplier
        isPrivilegeRequired: false
        fields:
        - {name: code, type: Long}
        - {name: title, type: String, validations: {minSize: 2, trim: true, unique: true}}
        - {name: rating, type: Double, optional: true, validations: {minValue: 0.5, maxValue: 5.0}}
        database:
          table: Supplier
          fields: [{name: code, column: code, isPrimaryKey: true}, {name: title, column: title}, {name: rating, column: supplierRating}]
        webUI:
          textMap: [{name: code, title: Code}, {name: title, title: Title}, {name: rating, title: Rating}]
          detail: {title: Supplier, sections: [{title: Main, fields: [{name: code}, {name: title}, {name: rating}]}]}
          table: {title: Suppliers, columns: [{name: code, cellType: Copy}, {name: title}], itemsPerPage: 10}
    """,
    "billing/invoice-crud.yml" to """
        name: Invoice
        isUpdatable: false
        fields:
        - {name: number, type: String, validations: {startsWith: INV-, endsWith: "-A", contains: "0", minSize: 6, maxSize: 20}}
        - {name: issuedAt, type: Timestamp, autogenerate: true, validations: {inFuture: false}}
        - {name: total, type: Amount}
        - {name: paid, type: Boolean}
        - {name: currency, type: String, default: EUR}
        database:
          table: Invoice
          fields: [{name: number, column: number, isPrimaryKey: true}, {name: issuedAt, column: issuedAt}, {name: total, column: total}, {name: paid, column: paid}, {name: currency, column: currency}]
        webUI:
          textMap: [{name: number, title: Number}, {name: issuedAt, title: Issued at}, {name: total, title: Total}, {name: paid, title: Paid}, {name: currency, title: Currency}]
          detail: {title: Invoice, sections: [{title: Main, fields: [{name: number}, {name: total}, {name: paid}]}]}
          table: {title: Invoices, searchableAttributes: [{name: number}], columns: [{name: number}, {name: total}, {name: issuedAt, cellType: Time}], itemsPerPage: 50}
    """,
)
