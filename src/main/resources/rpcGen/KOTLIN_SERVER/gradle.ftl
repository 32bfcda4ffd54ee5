<#-- The Gradle settings/build pair of the generated Kotlin project, and its .gitignore. -->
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
    kotlin("plugin.serialization") version "2.2.20" apply false
}

allprojects {
    group = "${group}"
    version = "1.0.0"

    repositories {
        // eagle-gen, which holds leo, as `mvn install` of it leaves it.
        mavenLocal()
        mavenCentral()
    }
}

subprojects {
    apply(plugin = "org.jetbrains.kotlin.jvm")
    apply(plugin = "org.jetbrains.kotlin.plugin.serialization")

    dependencies {
        // leo: the leo types, their kotlinx serializers and the HTTP client.
        "implementation"("com.lormedex:eagle-gen:1.0.0")
        "implementation"("org.jetbrains.kotlinx:kotlinx-serialization-json:1.9.0")
        if (project.name != "interface") {
            "implementation"(project(":interface"))
        }
    }
}

project(":interface") {
    dependencies {
        "testImplementation"("org.junit.jupiter:junit-jupiter:5.14.1")
        "testRuntimeOnly"("org.junit.platform:junit-platform-launcher:1.14.1")
    }
    tasks.withType<Test> {
        useJUnitPlatform()
    }
}
<#if generateAndroidClient>

project(":android-client") {
    dependencies {
        "implementation"("org.jetbrains.kotlinx:kotlinx-coroutines-core:1.10.2")
    }
}
</#if>
</@output>
<@copyFromResources absoluteResourcePath="rpcGen/KOTLIN_SERVER/gitignore" destPath=".gitignore"/>
