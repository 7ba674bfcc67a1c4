/* Stand-in for the Jetspeed 1 portal: a command-line portal that hosts one portlet. */
package org.apache.jetspeed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.jetspeed.modules.actions.portlets.VelocityPortletAction;
import org.apache.jetspeed.modules.parameters.ParameterPresentationStyle;
import org.apache.jetspeed.om.profile.Entry;
import org.apache.jetspeed.om.profile.PSMLDocument;
import org.apache.jetspeed.om.profile.Parameter;
import org.apache.jetspeed.om.profile.Portlets;
import org.apache.jetspeed.om.profile.Profile;
import org.apache.jetspeed.om.profile.psml.PsmlParameter;
import org.apache.jetspeed.om.security.BaseJetspeedUser;
import org.apache.jetspeed.portal.PortletConfig;
import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.jetspeed.services.rundata.DefaultJetspeedRunData;
import org.apache.turbine.om.security.User;
import org.apache.turbine.util.TurbineConfig;
import org.apache.turbine.util.parser.DefaultParameterParser;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Usage: CommandLinePortal &lt;registry.xreg&gt;, then one request a line on standard input:
 * URL-encoded name=value pairs; user=N (default 1) and mode=normal|maximized|customize.
 * Each request's rendered template is printed, followed by a separator line.
 */
public class CommandLinePortal {
  public static final String SEPARATOR = "----";

  public static void main(String[] args) throws Exception {
    File root = Files.createTempDirectory("portal").toFile();
    File conf = new File(root, "WEB-INF/conf");
    conf.mkdirs();
    File log4j = new File(conf, "Log4j.properties");
    File turbine = new File(conf, "TurbineResources.properties");
    for (File f : new File[] { root, new File(root, "logs"), conf.getParentFile(), conf, log4j,
      turbine }) {
      f.deleteOnExit();
    }
    // Turbine's services that its init and the request objects need
    String services = "services.%1$s.classname=org.apache.turbine.services.%2$s.Turbine%1$s\n";
    Files.write(turbine.toPath(), (String.format(services,
      "TemplateService", "template") + String.format(services, "RunDataService", "rundata")
      + String.format(services, "AssemblerBrokerService", "assemblerbroker")
      + String.format(services, "FactoryService", "factory")
      + String.format(services, "PoolService", "pool")).getBytes(StandardCharsets.UTF_8));
    Files.write(log4j.toPath(), ("log4j.rootLogger=ERROR, E\n"
      + "log4j.appender.E=org.apache.log4j.ConsoleAppender\nlog4j.appender.E.Target=System.err\n"
      + "log4j.appender.E.layout=org.apache.log4j.SimpleLayout\n").getBytes(StandardCharsets.UTF_8));
    System.setProperty("log4j.configuration", log4j.toURI().toString());
    new TurbineConfig(root.getPath(), "WEB-INF/conf/TurbineResources.properties").initialize();

    // the portlet's registry entry: parameters, and the styles that the customizer shows
    Element portletEntry = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new File(args[0])).getElementsByTagName("portlet-entry").item(0);
    Map<String, String> registry = new LinkedHashMap<String, String>();
    Map<String, String> styles = new LinkedHashMap<String, String>();
    NodeList params = portletEntry.getElementsByTagName("parameter");
    for (int i = 0; i < params.getLength(); i++) {
      Element p = (Element) params.item(i);
      registry.put(p.getAttribute("name"), p.getAttribute("value"));
      if (p.hasAttribute("style")) {
        styles.put(p.getAttribute("name"), p.getAttribute("style"));
      }
    }

    // one page holding the portlet's entry
    Entry entry = new Entry("P-" + portletEntry.getAttribute("name"));
    Profile profile = new Profile(new PSMLDocument(new Portlets(new Portlets[] { new Portlets(
      new Portlets[0], new Entry[] { entry }) }, new Entry[0])));
    VelocityPortlet portlet = new VelocityPortlet(entry.getId(), new PortletConfig(entry, registry));
    VelocityPortletAction action =
      (VelocityPortletAction) Class.forName(registry.get("action")).newInstance();

    VelocityEngine velocity = new VelocityEngine();
    velocity.setProperty("resource.loader", "class");
    velocity.setProperty("class.resource.loader.class",
      "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
    velocity.setProperty("runtime.log.logsystem.class",
      "org.apache.velocity.runtime.log.NullLogChute");
    velocity.init();

    Map<String, User> sessions = new HashMap<String, User>();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null;) {
      if (line.trim().isEmpty()) {
        continue;
      }
      DefaultParameterParser request = new DefaultParameterParser();
      boolean event = false;
      for (String pair : line.trim().split("\\s+")) {
        int eq = pair.indexOf('=');
        String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
        request.add(name, URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
        event |= name.startsWith("eventSubmit_");
      }
      // js_peid is always set to the one entry's id, replacing any js_peid the line gave; in
      // Jetspeed the request carries it to pick the portlet entry.
      request.setString("js_peid", entry.getId());
      String userId = request.getString("user", "1");
      if (!sessions.containsKey(userId)) {
        sessions.put(userId, new BaseJetspeedUser(userId));
      }
      // Every request, whatever its user, gets the same Profile, so a value saved in customize
      // mode is seen by all users; Jetspeed gives each user a profile of their own.
      DefaultJetspeedRunData rundata = new DefaultJetspeedRunData(profile);
      rundata.setParameterParser(request);
      rundata.setUser(sessions.get(userId));
      VelocityContext context = new VelocityContext();
      context.put("portlet", portlet);

      StringWriter out = new StringWriter();
      if ("customize".equals(request.getString("mode"))) {
        for (Map.Entry<String, String> style : styles.entrySet()) {
          String name = style.getKey();
          String value = request.getString(name);
          if (value != null) {
            save(entry, name, value);
          }
          ParameterPresentationStyle presentation =
            (ParameterPresentationStyle) Class.forName(style.getValue()).newInstance();
          out.write(presentation.getContent(rundata, name,
            portlet.getPortletConfig().getInitParameter(name), new HashMap<String, Object>()));
          out.write("\n");
        }
      } else {
        if (event) {
          action.executeEvents(rundata, context);
        } else {
          action.doPerform(rundata, context);
        }
        velocity.mergeTemplate("templates/" + rundata.getTemplateInfo().getScreenTemplate()
          + ".vm", "UTF-8", context, out);
      }
      System.out.println(out);
      System.out.println(SEPARATOR);
    }
  }

  /** The customizer's save: the value goes into the user's profile entry. */
  private static void save(Entry entry, String name, String value) {
    for (Parameter p : entry.getParameter()) {
      if (p.getName().equals(name)) {
        p.setValue(value);
        return;
      }
    }
    PsmlParameter p = new PsmlParameter();
    p.setName(name);
    p.setValue(value);
    entry.addParameter(p);
  }
}
