package com.elberen.vcf.lcm.fleet.build;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Configuration class for Spring MVC web resource handling.
 *
 * <p>This class configures resource handlers for serving UI files and other
 * static content that needs to be accessible through the web server.
 *
 * <p>The configuration implements {@link WebMvcConfigurer} to customize
 * the default MVC configuration behavior.
 *
 * @see WebMvcConfigurer
 * @see ResourceHandlerRegistry
 */
@Configuration
public class WebConfig implements WebMvcConfigurer {

    /**
     * Configures resource handlers for serving static content.
     *
     * <p>Maps the "/ui/**" URL pattern to the UI files directory
     * located at "/opt/vmware/vcf/fleet-lcm-ui". This allows serving
     * static UI assets like HTML, CSS, JavaScript files directly
     * to clients.
     *
     * @param registry the resource handler registry for configuration
     */
    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // Every request under /ui/ is served from this directory on the local disk. Only files
        // present at request time are returned, and nothing is bundled in the jar.
        registry.addResourceHandler("/ui/**")
                .addResourceLocations("file:/opt/vmware/vcf/fleet-lcm-ui");
    }
}
