/*
 * Converts each MJML template of an email project into an HTML file under the output directory and
 * copies its subject file beside it. Conversion goes through a remote render API when an auth
 * token is given, otherwise through the locally installed MJML command-line binary. The path of
 * each template relative to the template root is kept, so the output mirrors the source folder
 * layout. All work runs inside one blocking coroutine scope that returns only after every launched
 * API request has finished.
 */
package com.lormedex.eaglegen.generator.generators.email

import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eagleGen.common.writeUsingBuffer
import com.lormedex.eaglegen.ast.EmailProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.generator.generators.exceptions.MJMLAPIException
import com.lormedex.eaglegen.generator.generators.exceptions.MJMLBinaryNotFoundException
import com.lormedex.leo.kedwig.APIClientConfiguration
import com.lormedex.leo.kedwig.Method
import com.lormedex.leo.kedwig.OkHttpAPIClient
import com.lormedex.leo.kedwig.request
import com.lormedex.leo.kotlinxserializationjson.getString
import com.lormedex.leo.kotlinxserializationjson.toJson

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

import kotlin.io.path.createParentDirectories
import kotlin.io.path.exists
import kotlin.io.path.name
import kotlin.io.path.nameWithoutExtension
import kotlin.io.path.readText
import kotlin.io.path.relativeTo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Resolved against the FE directory, this is where npm places the executable link for a locally
 * installed package.
 */
private const val PATH_TO_MJML_BINARY = "node_modules/.bin/mjml"

/**
 * It generates the HTML from MJML file
 */
class EmailHTMLGenerator {
    fun generateHTML(
        outputPath: Path,
        emailProject: EmailProject,
        mjmlTemplates: Path,
        authToken: String?,
        feDirectory: Path,
    ) {
        // runBlocking waits for every coroutine launched on its scope, and a failure thrown in one
        // of them cancels the rest and is rethrown from here.
        runBlocking {
            emailProject.templates.forEach { template ->
                val mjmlFilePath = template.mjmlFilePath
                // For example, with mjmlTemplates = /t, outputPath = /out and a template at
                // /t/welcome/signup.mjml, modulePath is /out/welcome.
                val modulePath = outputPath.resolve(
                    template.mjmlFilePath.parent.relativeTo(mjmlTemplates),
                )
                // Continuing the example, this gives /out/welcome/signup.html.
                val htmlFilePath = modulePath.resolve(mjmlFilePath.nameWithoutExtension + ".html")

                // The parent is modulePath, so this also creates the folder that the subject file
                // is copied into below.
                htmlFilePath.createParentDirectories()
                // Generate HTML file using npm or API
                if (authToken != null) {
                    // Passes the runBlocking scope so the request runs concurrently and is still
                    // awaited before generateHTML returns.
                    convertMjmlToHtmlUsingAPI(this, mjmlFilePath, htmlFilePath, authToken)
                } else {
                    convertMjmlToHtmlUsingMJMLNPM(mjmlFilePath, htmlFilePath, feDirectory)
                }

                // Copy Subject file to Output location
                val subjectFilePath = template.subjectFilePath
                // This copy does not wait for an API conversion launched above, so the subject
                // file may appear before its HTML file.
                Files.copy(
                    subjectFilePath,
                    modulePath.resolve(subjectFilePath.name),
                    StandardCopyOption.REPLACE_EXISTING,
                )
            }
        }
    }

    /**
     * Generates HTML file from MJML using the MJML binary installed via npm in FE Directory.
     */
    private fun convertMjmlToHtmlUsingMJMLNPM(mjmlFilePath: Path, htmlFilePath: Path, feDirectory: Path) {
        val pathToMjmlBinary = feDirectory.resolve(PATH_TO_MJML_BINARY)
        if (pathToMjmlBinary.exists()) {
            val command =
                "$pathToMjmlBinary " +
                        "-r ${mjmlFilePath.toAbsolutePath()} " +
                        "-o ${htmlFilePath.toAbsolutePath()}"
            // Absolute paths keep the command independent of the process's working directory.
            runCommand(command)
        } else {
            throw MJMLBinaryNotFoundException(
                location = FileLocation(pathToMjmlBinary),
                message = """
                    |MJML binary isn't found at $pathToMjmlBinary.
                    |To use Email Service without providing MJML Auth Token, you need to install MJML locally in FE directory as a dev dependency.
                    |Run `npm install mjml --save-dev` in the FE directory to do so.
                    """.trimMargin(),
            )
        }
    }

    /**
     * Generates HTML file from MJML using the API provided and MJML Auth Token.
     */
    private fun convertMjmlToHtmlUsingAPI(
        scope: CoroutineScope,
        mjmlFilePath: Path,
        htmlFilePath: Path,
        authToken: String,
    ) {
        // The file is read and the request is built on the calling thread. Only the network call
        // and the writing of the response are moved to the IO dispatcher.
        val fileInput = mjmlFilePath.readText()
        val requestBody = buildJsonObject {
            put(key = "mjml", element = fileInput.toJson())
        }

        val request = request {
            method = Method.POST

            headers {
                header("Content-Type", "application/json")
                // The token is inserted unchanged, so the caller must supply it already in the
                // form the Basic scheme expects.
                header("Authorization", "Basic $authToken")
            }

            body(requestBody.toString())
        }

        // launch returns at once, so the requests for several templates can be in flight at the
        // same time.
        scope.launch(Dispatchers.IO) {
            val response = client.sendRequest(request)

            val responseBody = response.body.decodeToString()
            // An error status may come with a body that is not a JSON object, such as a gateway's
            // error page; that body is then the message shown with the status.
            val responseBodyJson = runCatching { Json.parseToJsonElement(responseBody).jsonObject }

            if (response.statusCode != 200) {
                throw MJMLAPIException(
                    location = FileLocation(mjmlFilePath),
                    message = """
                        |API RESPONSE CODE: ${response.statusCode} 
                        |Message: ${responseBodyJson.map { it.getString("message") }.getOrDefault(responseBody)}
                        """.trimMargin(),
                )
            } else {
                // On status 200, a body that did not parse as a JSON object makes getOrThrow
                // rethrow the parse failure.
                val htmlContent = responseBodyJson.getOrThrow().getString("html")
                htmlFilePath.writeUsingBuffer(htmlContent)
            }
        }
    }

    companion object {
        /**
         * One client is shared by every instance and by every launched request.
         */
        private val client = OkHttpAPIClient(
            configuration = APIClientConfiguration(
                baseUrl = "https://api.mjml.io/v1/render",
            ),
        )
    }
}
