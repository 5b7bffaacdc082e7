/*
 * Coded error naming an argument's type and the expected type, with an optional cause.
 */
package expo.modules.kotlin.exception

class IncompatibleArgTypeException(argumentType: Class<*>, desiredType: Class<*>, e: Throwable? = null) : CodedException(
  "Argument type '${argumentType.simpleName}' is not compatible with expected type '${desiredType.simpleName}'.",
  e
)
