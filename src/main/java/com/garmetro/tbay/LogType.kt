/*
 * Three log levels, declared so that ordinals rise from Debug to Error.
 */
package com.garmetro.tbay

enum class LogType{
    Debug, Warn, Error
}
