/*
 * Holds the Spring ApplicationContext in static state once Spring hands it over, so code outside
 * the container can fetch beans through getBean, and flattens every map-backed property source
 * into one static map. getBean works only after that callback has run.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.stereotype.Component;

@Component
public class SpringApplicationContext implements ApplicationContextAware {
   @Setter
   private static ApplicationContext context;

   @Getter
   private static final Map<String, Object> environmentProperties = new HashMap<String, Object>();

   public static <T> T getBean(Class<T> beanClassType) {
      return context.getBean(beanClassType);
   }

   @Override
   public void setApplicationContext(ApplicationContext context) throws BeansException {
      setContext(context);
      // Add all the properties of type MapPropertySource to environmentProperties.
      AbstractEnvironment environment = (AbstractEnvironment) context.getEnvironment();
      Iterator<PropertySource<?>> propertySourceIterator = environment.getPropertySources().iterator();
      // Sources iterate highest precedence first, and the stack replays them lowest first, so
      // putAll leaves each key with its highest-precedence value. Example: if A precedes B and
      // both hold key k, B is copied first and A's value then overwrites it.
      Stack<PropertySource> propertySources = new Stack<>();
      while (propertySourceIterator.hasNext()) {
         PropertySource propertySource = propertySourceIterator.next();
         if (propertySource instanceof MapPropertySource) {
            propertySources.push(propertySource);
         }
      }

      while (!propertySources.empty()) {
         PropertySource propertySource = propertySources.pop();
         MapPropertySource mapPropertySource = (MapPropertySource) propertySource;
         environmentProperties.putAll(mapPropertySource.getSource());
      }
   }
}
