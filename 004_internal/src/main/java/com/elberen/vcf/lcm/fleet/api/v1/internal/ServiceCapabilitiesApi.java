/*
 * Declares the HTTP contract of a service-capability registry as a Spring MVC interface, with four
 * operations on the collection path /v1/service-registry/services (delete all, list by page,
 * register, bulk update) and four on /v1/service-registry/services/{serviceKey} (delete, get,
 * patch, replace). Each handler is a default method that follows one path. It asks getRequest for
 * the current request and, only if one is supplied, walks the Accept header and passes a fixed
 * JSON example to ApiUtil.setExampleResponse for the first JSON-compatible entry, then returns 501
 * Not Implemented. A controller that implements the interface inherits the mappings and
 * annotations and replaces these bodies with its own logic. The interface declares no fields, so
 * the handlers share no state; getRequest is the only hook they have in common.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal;

import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ErrorResponse;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilities;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapability;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpec;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpecs;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.NativeWebRequest;

@Tag(name = "ServiceCapabilities", description = "the ServiceCapabilities API")
@Validated
public interface ServiceCapabilitiesApi {

    /**
     * Hook that each default handler calls first. An implementing controller can return a present
     * Optional holding the current NativeWebRequest, and that is what turns on the Accept-header
     * scan and example hand-over in each handler. The HTTP status on the normal path does not
     * depend on it: the handlers return 501 whether or not a request is supplied.
     */
    default Optional<NativeWebRequest> getRequest() {
        // With this default, the ifPresent call in each handler does nothing. A handler left
        // un-overridden therefore reads no headers and passes no example before returning its 501
        // response.
        return Optional.empty();
    }

    /**
     * DELETE /v1/service-registry/services : Delete all registered service capabilities
     * 
     *
     * @return Deleted all registered service capabilities (status code 204)
     *         or Unauthorized (status code 401)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "deleteServiceCapabilities",
        description = "Delete all registered service capabilities",
        tags = { "ServiceCapabilities" },
        responses = {
            @ApiResponse(responseCode = "204", description = "Deleted all registered service capabilities"),
            @ApiResponse(responseCode = "401", description = "Unauthorized", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.DELETE,
        value = "/v1/service-registry/services",
        produces = { "application/json" }
    )
    default ResponseEntity<Void> deleteServiceCapabilities(
        
    ) {
        // The Accept scan runs only when getRequest supplies a request; with the default empty
        // Optional the whole lambda is skipped. This operation takes no path, query or body input,
        // so nothing from the request other than the Accept header can influence what happens
        // here.
        getRequest().ifPresent(request -> {
            // Parses the raw Accept header into media types in the order the client wrote them,
            // without reordering by quality value. With no Accept header the list is empty, so the
            // loop body never runs and no example is passed on. For example, 'text/html,
            // application/json' yields two entries, and text/html is visited first.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    // The example uses the error-body field layout (code, detail, message,
                    // resolution, referenceId, timestamp) that the 401 and 500 responses reference
                    // as ErrorResponse. The 204 success response in the annotation declares no
                    // content.
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    // Hands the request, the content type and the example text to
                    // ApiUtil.setExampleResponse; what happens to them from there is decided by
                    // that helper, not by this interface.
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
            }
        });
        // On the normal path the result is a bodiless 501 Not Implemented, and the Void type means
        // no entity can be attached. Returning the documented 204 after deleting the registrations
        // is left entirely to an implementing controller that overrides this method.
        return new ResponseEntity<Void>(HttpStatus.NOT_IMPLEMENTED);
    }


    /**
     * DELETE /v1/service-registry/services/{serviceKey} : Delete specific service capability
     * 
     *
     * @param serviceKey Service Key Identifier. (required)
     * @return Deleted service capability (status code 204)
     *         or Unauthorized (status code 401)
     *         or The specified resource was not found (status code 404)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "deleteServiceCapability",
        description = "Delete specific service capability",
        tags = { "ServiceCapabilities" },
        responses = {
            @ApiResponse(responseCode = "204", description = "Deleted service capability"),
            @ApiResponse(responseCode = "401", description = "Unauthorized", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "404", description = "The specified resource was not found", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.DELETE,
        value = "/v1/service-registry/services/{serviceKey}",
        produces = { "application/json" }
    )
    default ResponseEntity<Void> deleteServiceCapability(
		@Parameter(name = "serviceKey", description = "Service Key Identifier.", required = true, in = ParameterIn.PATH) @PathVariable("serviceKey") String serviceKey
    ) {
        // Same request-gated scan as the collection delete. The serviceKey path variable is bound
        // from the last URL segment, so /v1/service-registry/services/abc gives "abc". This
        // default body never reads it, so an unknown key gets the same outcome as any other.
        getRequest().ifPresent(request -> {
            // The mapping declares produces application/json, so Spring routes here only requests
            // whose Accept admits JSON or that send no Accept at all. In the second case the
            // parsed list is empty and the loop is skipped without passing any example on.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                // The first entry compatible with application/json selects the example; any
                // entries before it are passed over with no effect.
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    // Same error-body text as the collection delete. This operation's 204 declares
                    // no content, while its 401, 404 and 500 responses all reference
                    // ErrorResponse.
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    // Leaves the loop after the hand-over, so later Accept entries are never
                    // examined.
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
            }
        });
        // Returns 501 with no body for any serviceKey. The annotation documents 204, 401, 404 and
        // 500, but this default produces none of them because it makes no lookup of the key.
        return new ResponseEntity<Void>(HttpStatus.NOT_IMPLEMENTED);
    }


    /**
     * GET /v1/service-registry/services : Get service capabilities
     * 
     *
     * @param pageNumber Page Number (1-based, defaults to 1) (optional, default to 1)
     * @param pageSize Page Size. Maximum allowed is 100 (optional)
     * @return OK (status code 200)
     *         or Unauthorized (status code 401)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "getServiceCapabilities",
        description = "Get service capabilities",
        tags = { "ServiceCapabilities" },
        responses = {
            @ApiResponse(responseCode = "200", description = "OK", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ServiceCapabilities.class))
            }),
            @ApiResponse(responseCode = "401", description = "Unauthorized", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.GET,
        value = "/v1/service-registry/services",
        produces = { "application/json" }
    )
    default ResponseEntity<ServiceCapabilities> getServiceCapabilities(
		@Parameter(name = "pageNumber", description = "Page Number (1-based, defaults to 1)", in = ParameterIn.QUERY) @Valid @RequestParam(value = "pageNumber", required = false, defaultValue="1") Integer pageNumber, 
		@Parameter(name = "pageSize", description = "Page Size. Maximum allowed is 100", in = ParameterIn.QUERY) @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize
    ) {
        // pageNumber arrives as 1 when the query omits it, because of defaultValue="1", while
        // pageSize has no default and is null when omitted. For example, GET
        // /v1/service-registry/services?pageSize=20 binds pageNumber=1 and pageSize=20. A
        // non-numeric value such as pageSize=abc fails Spring's conversion before this body runs.
        // Neither parameter is read below.
        getRequest().ifPresent(request -> {
            // Parsing the Accept header is unrelated to the paging parameters, so the same example
            // is chosen for every page requested, whether page 1 or page 50.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    // A ServiceCapabilities-shaped example: a pageMetadata object (pageNumber,
                    // totalPages, pageSize, totalElements) and a services array of two entries.
                    // Each entry has key, name, type, version, port, basePath, an OIDC
                    // configuration URL, and a nodes list whose items carry addresses, baseUrl,
                    // certificates and name.
                    String exampleString = "{ \"pageMetadata\" : { \"pageNumber\" : 0, \"totalPages\" : 5, \"pageSize\" : 6, \"totalElements\" : 1 }, \"services\" : [ { \"nodes\" : [ { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" }, { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" } ], \"basePath\" : \"basePath\", \"port\" : \"port\", \"name\" : \"VCF OPS, VCFA\", \"type\" : \"type\", \"oidcConfigUrl\" : \"https://vrops1.company.com/suite-api/.well-known/openid-configuration\", \"version\" : \"version\", \"key\" : \"key\" }, { \"nodes\" : [ { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" }, { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" } ], \"basePath\" : \"basePath\", \"port\" : \"port\", \"name\" : \"VCF OPS, VCFA\", \"type\" : \"type\", \"oidcConfigUrl\" : \"https://vrops1.company.com/suite-api/.well-known/openid-configuration\", \"version\" : \"version\", \"key\" : \"key\" } ] }";
                    // The 200 body shape appears only in this example text; the typed response
                    // returned below carries no body at all.
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    // Because of this break, the example handed over for any JSON-compatible
                    // Accept entry is this 200-shaped page, not the error layout.
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
            }
        });
        // A ResponseEntity<ServiceCapabilities> built from a status alone has a null body, so the
        // client receives 501 with no page content. Producing the documented page from pageNumber
        // and pageSize is left to an overriding implementation; here both values are ignored.
        return new ResponseEntity<ServiceCapabilities>(HttpStatus.NOT_IMPLEMENTED);
    }


    /**
     * GET /v1/service-registry/services/{serviceKey} : Get a service based on service capability key.
     * 
     *
     * @param serviceKey Service Key Identifier. (required)
     * @return OK (status code 200)
     *         or Unauthorized (status code 401)
     *         or The specified resource was not found (status code 404)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "getServiceCapability",
        description = "Get a service based on service capability key.",
        tags = { "ServiceCapabilities" },
        responses = {
            @ApiResponse(responseCode = "200", description = "OK", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ServiceCapability.class))
            }),
            @ApiResponse(responseCode = "401", description = "Unauthorized", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "404", description = "The specified resource was not found", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.GET,
        value = "/v1/service-registry/services/{serviceKey}",
        produces = { "application/json" }
    )
    default ResponseEntity<ServiceCapability> getServiceCapability(
		@Parameter(name = "serviceKey", description = "Service Key Identifier.", required = true, in = ParameterIn.PATH) @PathVariable("serviceKey") String serviceKey
    ) {
        // Lookup by a single key. Because {serviceKey} is part of the template, a GET on the bare
        // collection path never reaches this method; it maps to getServiceCapabilities, which
        // shares the path prefix but not the template.
        getRequest().ifPresent(request -> {
            // Media-type parameters do not affect compatibility. An Accept entry such as
            // 'application/json;q=0.5' still matches below, and its low quality value does not
            // move it later in the list.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    // A single ServiceCapability-shaped example, the same object that appears as
                    // each element of the services array in the list endpoint: key, name, type,
                    // version, port, basePath, an OIDC configuration URL and two nodes.
                    String exampleString = "{ \"nodes\" : [ { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" }, { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" } ], \"basePath\" : \"basePath\", \"port\" : \"port\", \"name\" : \"VCF OPS, VCFA\", \"type\" : \"type\", \"oidcConfigUrl\" : \"https://vrops1.company.com/suite-api/.well-known/openid-configuration\", \"version\" : \"version\", \"key\" : \"key\" }";
                    // Handed over under application/json regardless of which compatible Accept
                    // entry matched.
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    // At most one hand-over per request; the loop ends here.
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
            }
        });
        // Returns 501 with a null ServiceCapability body for every key on the normal path. The
        // documented 200 carrying the capability, and the 404 for an unknown key, both come only
        // from an overriding implementation.
        return new ResponseEntity<ServiceCapability>(HttpStatus.NOT_IMPLEMENTED);
    }


    /**
     * PATCH /v1/service-registry/services/{serviceKey} : Update specific fields of a service capability.
     * 
     *
     * @param serviceKey Service Key Identifier. (required)
     * @param serviceCapabilitySpec  (optional)
     * @return OK (status code 200)
     *         or Bad request. (status code 400)
     *         or Unauthorized (status code 401)
     *         or The specified resource was not found (status code 404)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "patchServiceCapability",
        description = "Update specific fields of a service capability.",
        tags = { "ServiceCapabilities" },
        responses = {
            @ApiResponse(responseCode = "200", description = "OK", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ServiceCapability.class))
            }),
            @ApiResponse(responseCode = "400", description = "Bad request.", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "401", description = "Unauthorized", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "404", description = "The specified resource was not found", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.PATCH,
        value = "/v1/service-registry/services/{serviceKey}",
        produces = { "application/json" },
        consumes = { "application/json" }
    )
    default ResponseEntity<ServiceCapability> patchServiceCapability(
		@Parameter(name = "serviceKey", description = "Service Key Identifier.", required = true, in = ParameterIn.PATH) @PathVariable("serviceKey") String serviceKey, 
		@Parameter(name = "ServiceCapabilitySpec", description = "") @Valid @RequestBody(required = false) ServiceCapabilitySpec serviceCapabilitySpec
    ) {
        // serviceKey comes from the path and serviceCapabilitySpec from the JSON body.
        // @RequestBody is declared required=false, so a PATCH with no body binds null instead of
        // being rejected. A body that is present is bean-validated through @Valid before this line
        // runs. consumes application/json keeps requests with another Content-Type from mapping
        // here. Neither argument is used in this default body.
        getRequest().ifPresent(request -> {
            // The Accept scan is independent of the request body. A PATCH that carries a body but
            // no Accept header reaches this line and passes no example on.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                // Same JSON-or-wildcard test as in the other handlers; the first entry that passes
                // ends the search.
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    // ServiceCapability-shaped example, identical to the one used by
                    // getServiceCapability and updateServiceCapability, so the three single-key
                    // read and write operations share one sample response.
                    String exampleString = "{ \"nodes\" : [ { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" }, { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" } ], \"basePath\" : \"basePath\", \"port\" : \"port\", \"name\" : \"VCF OPS, VCFA\", \"type\" : \"type\", \"oidcConfigUrl\" : \"https://vrops1.company.com/suite-api/.well-known/openid-configuration\", \"version\" : \"version\", \"key\" : \"key\" }";
                    // The fixed content type application/json is the only type this mapping
                    // declares in produces.
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    // Stops after the first JSON-compatible entry, so later entries in the header
                    // have no effect.
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
            }
        });
        // The annotation documents 200 with the updated capability, plus 400, 401, 404 and 500.
        // This default returns none of them, only 501 with a null body, whatever serviceKey and
        // serviceCapabilitySpec hold.
        return new ResponseEntity<ServiceCapability>(HttpStatus.NOT_IMPLEMENTED);
    }


    /**
     * POST /v1/service-registry/services : Register multiple service capabilities.
     * 
     *
     * @param serviceCapabilitySpecs  (optional)
     * @return Registered service capabilities (status code 201)
     *         or Bad request. (status code 400)
     *         or Unauthorized (status code 401)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "registerServiceCapabilities",
        description = "Register multiple service capabilities.",
        tags = { "ServiceCapabilities" },
        responses = {
            @ApiResponse(responseCode = "201", description = "Registered service capabilities", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ServiceCapabilities.class))
            }),
            @ApiResponse(responseCode = "400", description = "Bad request.", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "401", description = "Unauthorized", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.POST,
        value = "/v1/service-registry/services",
        produces = { "application/json" },
        consumes = { "application/json" }
    )
    default ResponseEntity<ServiceCapabilities> registerServiceCapabilities(
		@Parameter(name = "ServiceCapabilitySpecs", description = "") @Valid @RequestBody(required = false) ServiceCapabilitySpecs serviceCapabilitySpecs
    ) {
        // The ServiceCapabilitySpecs body is optional and arrives as null when the POST has no
        // body; when present, it passes @Valid validation first. This default neither reads nor
        // stores it, so a POST here registers nothing.
        getRequest().ifPresent(request -> {
            // Header order decides which entry triggers the hand-over. 'application/xml,
            // application/json' passes the produces check through its second entry, and the loop
            // reaches that entry on its second pass.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                // Any wildcard or JSON entry passes; non-JSON entries before it are skipped
                // silently.
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    // Uses the paged ServiceCapabilities layout, the same text as the GET list
                    // endpoint, matching the 201 response schema. The example lists two services
                    // no matter how many specs were posted.
                    String exampleString = "{ \"pageMetadata\" : { \"pageNumber\" : 0, \"totalPages\" : 5, \"pageSize\" : 6, \"totalElements\" : 1 }, \"services\" : [ { \"nodes\" : [ { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" }, { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" } ], \"basePath\" : \"basePath\", \"port\" : \"port\", \"name\" : \"VCF OPS, VCFA\", \"type\" : \"type\", \"oidcConfigUrl\" : \"https://vrops1.company.com/suite-api/.well-known/openid-configuration\", \"version\" : \"version\", \"key\" : \"key\" }, { \"nodes\" : [ { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" }, { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" } ], \"basePath\" : \"basePath\", \"port\" : \"port\", \"name\" : \"VCF OPS, VCFA\", \"type\" : \"type\", \"oidcConfigUrl\" : \"https://vrops1.company.com/suite-api/.well-known/openid-configuration\", \"version\" : \"version\", \"key\" : \"key\" } ] }";
                    // Handed over with the literal content type, not the matched Accept entry.
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    // One example per request; the loop exits here.
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
            }
        });
        // Returns 501 rather than the documented 201 Created, and the ServiceCapabilities body is
        // null.
        return new ResponseEntity<ServiceCapabilities>(HttpStatus.NOT_IMPLEMENTED);
    }


    /**
     * PUT /v1/service-registry/services : Update multiple service capabilities
     * 
     *
     * @param serviceCapabilitySpecs  (optional)
     * @return Updated service capabilities (status code 200)
     *         or Bad request. (status code 400)
     *         or Unauthorized (status code 401)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "updateServiceCapabilities",
        description = "Update multiple service capabilities",
        tags = { "ServiceCapabilities" },
        responses = {
            @ApiResponse(responseCode = "200", description = "Updated service capabilities", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ServiceCapabilities.class))
            }),
            @ApiResponse(responseCode = "400", description = "Bad request.", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "401", description = "Unauthorized", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.PUT,
        value = "/v1/service-registry/services",
        produces = { "application/json" },
        consumes = { "application/json" }
    )
    default ResponseEntity<ServiceCapabilities> updateServiceCapabilities(
		@Parameter(name = "ServiceCapabilitySpecs", description = "") @Valid @RequestBody(required = false) ServiceCapabilitySpecs serviceCapabilitySpecs
    ) {
        // PUT on the collection path, which it shares with DELETE, GET and POST; Spring tells
        // these apart by HTTP method alone. The optional ServiceCapabilitySpecs body is validated
        // when present and null otherwise, and it is not read here.
        getRequest().ifPresent(request -> {
            // Same Accept walk as the other handlers: entries in header order, the first
            // compatible one wins, and the list is empty when the header is absent.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    // ServiceCapabilities example again, matching the documented 200 schema of
                    // this bulk update: page metadata and two sample services.
                    String exampleString = "{ \"pageMetadata\" : { \"pageNumber\" : 0, \"totalPages\" : 5, \"pageSize\" : 6, \"totalElements\" : 1 }, \"services\" : [ { \"nodes\" : [ { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" }, { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" } ], \"basePath\" : \"basePath\", \"port\" : \"port\", \"name\" : \"VCF OPS, VCFA\", \"type\" : \"type\", \"oidcConfigUrl\" : \"https://vrops1.company.com/suite-api/.well-known/openid-configuration\", \"version\" : \"version\", \"key\" : \"key\" }, { \"nodes\" : [ { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" }, { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" } ], \"basePath\" : \"basePath\", \"port\" : \"port\", \"name\" : \"VCF OPS, VCFA\", \"type\" : \"type\", \"oidcConfigUrl\" : \"https://vrops1.company.com/suite-api/.well-known/openid-configuration\", \"version\" : \"version\", \"key\" : \"key\" } ] }";
                    // The content type passed is the fixed string application/json, the only type
                    // this mapping produces.
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    // Exits the loop after the first match.
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
            }
        });
        // On the normal path this returns 501 with a null ServiceCapabilities body, whatever specs
        // were sent.
        return new ResponseEntity<ServiceCapabilities>(HttpStatus.NOT_IMPLEMENTED);
    }


    /**
     * PUT /v1/service-registry/services/{serviceKey} : Update service capability.
     * 
     *
     * @param serviceKey Service Key Identifier. (required)
     * @param serviceCapabilitySpec  (optional)
     * @return Updated service capability (status code 200)
     *         or Bad request. (status code 400)
     *         or Unauthorized (status code 401)
     *         or The specified resource was not found (status code 404)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "updateServiceCapability",
        description = "Update service capability.",
        tags = { "ServiceCapabilities" },
        responses = {
            @ApiResponse(responseCode = "200", description = "Updated service capability", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ServiceCapability.class))
            }),
            @ApiResponse(responseCode = "400", description = "Bad request.", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "401", description = "Unauthorized", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "404", description = "The specified resource was not found", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.PUT,
        value = "/v1/service-registry/services/{serviceKey}",
        produces = { "application/json" },
        consumes = { "application/json" }
    )
    default ResponseEntity<ServiceCapability> updateServiceCapability(
		@Parameter(name = "serviceKey", description = "Service Key Identifier.", required = true, in = ParameterIn.PATH) @PathVariable("serviceKey") String serviceKey, 
		@Parameter(name = "ServiceCapabilitySpec", description = "") @Valid @RequestBody(required = false) ServiceCapabilitySpec serviceCapabilitySpec
    ) {
        // PUT on a single key takes both the path serviceKey and an optional, validated
        // ServiceCapabilitySpec body, the same pair as patchServiceCapability. The two operations
        // are separated only by HTTP method, PUT here and PATCH there, on the same path template.
        // Neither value is read in this default body.
        getRequest().ifPresent(request -> {
            // With getRequest overridden, this parses the Accept header in the order sent; an
            // absent header gives an empty list, and no example is handed over.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    // Single ServiceCapability example matching the documented 200 body, the same
                    // text as the GET and PATCH single-key handlers.
                    String exampleString = "{ \"nodes\" : [ { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" }, { \"addresses\" : [ { \"type\" : \"IPv4\", \"value\" : \"value\" }, { \"type\" : \"IPv4\", \"value\" : \"value\" } ], \"baseUrl\" : \"baseUrl\", \"certificates\" : [ \"certificates\", \"certificates\" ], \"name\" : \"VCFA, VCF OPS\" } ], \"basePath\" : \"basePath\", \"port\" : \"port\", \"name\" : \"VCF OPS, VCFA\", \"type\" : \"type\", \"oidcConfigUrl\" : \"https://vrops1.company.com/suite-api/.well-known/openid-configuration\", \"version\" : \"version\", \"key\" : \"key\" }";
                    // Passed with application/json as its type, regardless of the parameters or
                    // wildcard on the matched entry.
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    // At most one hand-over per call.
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
				if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    break;
                }
            }
        });
        // On the normal path this ends in a 501 with a null ServiceCapability body. The documented
        // 200, 400, 401, 404 and 500 outcomes come only from an overriding implementation.
        return new ResponseEntity<ServiceCapability>(HttpStatus.NOT_IMPLEMENTED);
    }

}
