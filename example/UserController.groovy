import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestMethod
import org.springframework.web.bind.annotation.RequestParam

/**
 * Looks users up.
 */
@RequestMapping("/users")
class UserController {

    /**
     * Finds a user by name.
     * @param name The user's name.
     * @responsecode 404 No user has that name
     */
    @RequestMapping(value = "/find", method = RequestMethod.GET)
    User find(@RequestParam String name) {
        new User(name: name)
    }
}

/**
 * A user of the service.
 */
@XmlRootElement
class User {

    /** The user's name. */
    @XmlElement(required = true)
    String name
}
