<#-- The Gradle settings/build pair of the generated Kotlin project. -->
<@output file="settings.gradle.kts">
rootProject.name = "${projectName}"

include("interface")
<#if generateKotlinJvmClient>
include("jvm-client")
</#if>
<#if generateMocks>
include("mocks")
</#if>
<#if generateServiceBoilerplate>
include("service")
</#if>
<#if generateAndroidClient>
include("android-client")
</#if>
</@output>
<@output file="build.gradle.kts">
plugins {
    kotlin("jvm") version "2.2.20" apply false
}

allprojects {
    group = "${group}"
    version = "1.0.0"

    repositories {
        mavenCentral()
    }
}

subprojects {
    apply(plugin = "org.jetbrains.kotlin.jvm")

    dependencies {
        "implementation"("org.jetbrains.kotlinx:kotlinx-serialization-json:1.7.3")
        if (project.name != "interface") {
            "implementation"(project(":interface"))
        }
    }
}
</@output>
