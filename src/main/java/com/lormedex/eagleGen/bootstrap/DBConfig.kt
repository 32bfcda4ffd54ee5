package com.lormedex.eaglegen.bootstrap

/**
 * DBConfig represents the data class that contains
 * the properties used to access the development database
 * @property dockerContainer the name of the docker container running the database
 * @property name is the name of the database
 * @property user is database username used to log in to the database
 * @property password is the password for the database user
 */
data class DBConfig(
    val dockerContainer: String,
    val name: String,
    val user: String,
    val password: String
)
