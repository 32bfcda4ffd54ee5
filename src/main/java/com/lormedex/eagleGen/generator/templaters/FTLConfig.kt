/*
 * Sets up the shared FreeMarker Configuration to load templates from the classpath root, and lists
 * every .ftl resource found under the given template path.
 */
package com.lormedex.eaglegen.generator.templaters

import com.lormedex.eaglegen.generator.helpers.IndentDirective
import freemarker.template.Configuration
import io.github.classgraph.ClassGraph

class FTLConfig(
    templatePath: String
) {
    val templatePaths: List<String> =
        ClassGraph()
            .acceptPaths("/$templatePath")
            .scan()
            .use { it.getResourcesWithExtension("ftl").paths }

    /**
     * Runs on each construction and changes the single companion Configuration, so every FTLConfig
     * shares these settings.
     */
    init {
        configuration.setClassForTemplateLoading(this::class.java, "/")
        configuration.numberFormat = "0.#"
        configuration.setSharedVariable("indent", IndentDirective())
    }

    companion object {
        /* Reuse this Configuration instance throughout the app. */
        val configuration: Configuration = Configuration(Configuration.VERSION_2_3_32)
    }
}
